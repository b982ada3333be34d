/*
 * Shows the licence as a form with Accept and Decline commands and registers itself as that form's
 * command listener. It then announces itself to its own handler with a type-1 message.
 * commandAction matches commands by identity and ignores any others. Accept stores the setting and
 * opens a fresh main menu.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

/**
 * The licence, shown at every start until it is accepted. Accepting stores "_license" and opens the
 * menu; declining ends the program.
 */
public final class LicenseForm extends BaseScreen {

    private Command acceptCommand = new Command("Accept", Command.OK, 0);

    private Command declineCommand = new Command("Decline", Command.BACK, 0);

    public LicenseForm() {
        // No parent screen, since neither command returns to one.
        super(null);
        setHandler(this);
    }

    public final void show() {
        final BaseForm form = new BaseForm("Licence");
        form.setCommandsHidden(false);
        form.setCommandsShown(true);

        form.append("The maps are drawn by their providers and stay theirs. Use them as their terms allow. Accept to go on.");
        form.setCommandListener(this);
        form.addCommand(this.declineCommand);
        form.addCommand(this.acceptCommand);

        this.displayable = form;

        MainCanvas.setLoading(false);
        // This screen is its own handler, as set in the constructor, so it receives its own
        // announcement.
        this.getHandler().handleEvent(new Message(1, this), this, null);
    }

    public final void commandAction(final Command command, final Displayable displayable) {
        if (command == this.acceptCommand) {
            MapsApp.putSetting("_license", "true");
            MapsApp.showScreen(new MainMenuScreen());
        } else if (command == this.declineCommand) {
            MapsApp.exitApp();
        }
    }

}
