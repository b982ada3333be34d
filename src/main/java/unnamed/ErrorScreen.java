/*
 * Shows an error title and message in a form with a Back command that returns to the parent
 * screen. The parent is also the event handler, so show reports the finished form with a type-1
 * Message and leaves displaying it to the parent's handleEvent.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public final class ErrorScreen extends Screen implements CommandListener {

    private String title;

    private String text;

    private StringItemWrapper linkItem;

    public ErrorScreen(final String aTitle, final String aText, final Screen parentScreen0) {
        this.title = aTitle;
        this.text = aText;
        this.parentScreen = parentScreen0;
        this.setHandler(parentScreen);
    }

    public final void show() {
        final BaseForm form = new BaseForm(this.title);
        form.setCommandsHidden(false);
        form.setCommandsShown(true);

        // Messages starting with "http" are appended as a StringItemWrapper item instead of plain
        // text.
        if (this.text.startsWith("http")) {
            this.linkItem = new StringItemWrapper(this.text, 1);
            form.append(this.linkItem);
        } else {
            form.append(this.text);
        }

        form.setCommandListener(this);
        form.addCommand(this.backCommand);

        this.displayable = form;

        MainCanvas.setLoading(false);
        this.getHandler().handleEvent(new Message(1, this), this, null);
    }

    public final void commandAction(final Command command, final Displayable displayable) {
        // Both back variants are accepted; the parent is shown again and then explicitly made
        // current.
        if (command == this.backCommand || command == this.altBackCommand) {
            MapsApp.showScreen(this.parentScreen);
            MapsApp.setDisplayable(this.parentScreen);
        }
    }

}
