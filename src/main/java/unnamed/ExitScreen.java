/*
 * Asks the user to confirm leaving the app: Yes exits through MapsApp.exitApp, and No shows the
 * parent screen again. No is offered only when a parent exists.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public final class ExitScreen extends BaseScreen implements CommandListener {

    private Command yesCommand = new Command("Yes", Command.OK, 0);

    private Command noCommand = new Command("No", Command.BACK, 0);


    public ExitScreen() {
        // With no parent, the screen handles the type-1 message from its own show.
        super(null);
        setHandler(this);
    }

    /**
     * Constructor.
     * @param aParentScreen
     */
    public ExitScreen(final Screen aParentScreen) {
        super(aParentScreen);
    }

    public final void show() {
        final BaseForm form = new BaseForm(MapsApp.getAppTitle());

        form.setCommandsHidden(false);
        form.setCommandsShown(true);

        form.append("Exit?");
        form.setCommandListener(this);

        // Without a parent there is nowhere to go back to, so only Yes is added.
        if (this.parentScreen != null) {
            form.addCommand(this.noCommand);
        }
        form.addCommand(this.yesCommand);

        this.displayable = form;

        MainCanvas.setLoading(false);
        this.getHandler().handleEvent(new Message(1, this), this, null);
    }

    public final void commandAction(final Command command, final Displayable displayable) {
        if (command == this.yesCommand) {
            MapsApp.exitApp();
        } else if (command == this.noCommand) {
            MapsApp.showScreen(this.parentScreen);
            MapsApp.setDisplayable(this.parentScreen);
        }
    }

}
