/*
 * A read-only page of text and key-value rows that returns to its parent on Back. The form is
 * built once in the constructor, so rows can be added before show. show displays the form directly
 * through MapsApp.setDisplayable instead of sending a handler message.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public final class InfoScreen extends Screen implements CommandListener {

    private BaseForm form;

    private boolean returnToParent = true;

    private Command okCommand = new Command("OK", Command.BACK, 0);


    public InfoScreen(final String title, final Screen parent) {
        this.parentScreen = parent;
        this.setHandler(parent);

        this.form = new BaseForm(title);
        this.form.onShow(this);
        this.form.setCommandsHidden(false);
        this.form.setCommandsShown(true);
        this.form.setCommandListener(this);

        this.form.addCommand(this.backCommand);
    }
    
    public final void show() {
        MainCanvas.setLoading(false);
        this.displayable = this.form;
        MapsApp.setDisplayable(this);
    }

    public final void appendText(final String str) {
        this.form.append(str);
    }

    public final void addRow(final String key, final String value) {
        // Rows with a null key or value are skipped silently.
        if (key != null && value != null) {
            this.form.appendPair(key, value);
        }
    }

    public final void commandAction(final Command command, Displayable displayable) {
        if (command == this.backCommand || command == this.okCommand) {
            // Clearing displayable drops the form reference; returnToParent starts true and is not
            // changed here.
            this.displayable = null;
            if (this.returnToParent) {
                MapsApp.showScreen(this.parentScreen);
            }
        }

    }

}
