/*
 * Base for all screens: a subclass builds its displayable in show and reports it to its handler,
 * whose default handleEvent makes it current. Each screen gets Back and Exit commands plus
 * priority-1 variants. parentScreen is where Back and error screens return.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

public abstract class Screen implements EventHandler {

    /**
     * parent screen
     */
    protected Screen parentScreen;

    protected Command backCommand;

    protected Command exitCommand;

    protected Command altBackCommand;

    protected Command altExitCommand;

    private EventHandler handler;

    public HttpRequestThread dispatcher;

    protected Displayable displayable;

    public Screen() {
        backCommand = new Command("Back", Command.BACK, 0);
        exitCommand = new Command("Exit", Command.BACK, 0);
        // The alternate commands share the labels but have priority 1, so they are distinct
        // objects that commandAction checks alongside the primaries.
        altBackCommand = new Command("Back", Command.BACK, 1);
        altExitCommand = new Command("Exit", Command.BACK, 1);
    }

    /**
     * @return The displayable
     */
    public final Displayable getDisplayable() {
        return displayable;
    }

    public final EventHandler getHandler() {
        return this.handler;
    }
    
    /**
     * @param eventHandler
     */
    public final void setHandler(final EventHandler eventHandler) {
        this.handler = eventHandler;
    }

    /**
     * Initialize the screen and create the underlying displayable
     */
    public abstract void show();


    public void handleEvent(final Message message, final Screen source, final Object meta) {
        switch (message.getType()) {
            // Type 1 means the source's displayable is ready to show.
            case 1:
                MapsApp.setDisplayable(source);
                break;
            // Types 10 and 11 are accepted without action.
            case 10:
            case 11:
                break;
            default:
                // Any other type opens an error screen that returns to this screen's parent.
                final ErrorScreen errScreen = new ErrorScreen(MapsApp.getAppTitle(), "Unexpected action! " + message.getType(), parentScreen);
                MapsApp.showScreen(errScreen);
        }
    }

    public final Screen getParentScreen() {
        return parentScreen;
    }

}
