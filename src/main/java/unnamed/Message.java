/*
 * Pairs an integer type code with any payload; Screen.handleEvent dispatches on the code, and
 * toString prints the payload.
 */
package unnamed;

public final class Message {

    private int type;

    private Object data;

    public Message(final int type, final Object data) {
        this.type = type;
        this.data = data;
    }

    public final Object getPayload() {
        return data;
    }

    public final int getType() {
        return type;
    }

    public final String toString() {
        return String.valueOf(this.data);
    }

    public final StringBuffer getPayloadBuffer() {
        // Valid only when the payload is a StringBuffer; otherwise the cast throws
        // ClassCastException.
        return (StringBuffer)this.data;
    }
}
