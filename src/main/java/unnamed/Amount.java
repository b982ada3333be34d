/*
 * toString concatenates two null references, so it always returns "null null".
 */
package unnamed;

public final class Amount {

    public final String toString() {
        return "" + (String) null + " " + (Object) null;
    }

}
