/*
 * Holds a card's description, available limit, name and state for display via toString; the
 * private constructor leaves creation to code inside Card.
 */
package unnamed;

public final class Card extends Element {

    public String description = null;

    private Amount availableLimit = null;

    public String name = null;

    public String state = null;

    private Card() {
    }

    public String toString() {
        return "Card" + "{" + "description=" + this.description + ", " + "availableLimit="
                + this.availableLimit + ", " +
                "name=" + this.name + ", " +
                "state=" + this.state + '}';
    }

}
