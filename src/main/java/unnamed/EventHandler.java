/*
 * Callback through which a screen reports a typed Message about itself.
 */
package unnamed;

public interface EventHandler {

    void handleEvent(Message msg, Screen screen, Object keywordString);

}
