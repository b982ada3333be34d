/*
 * Shows one provider's map through a MapForm, which is built on the first show and then reused.
 * Each show announces the screen with message 1. handleEvent consumes types 19 and 20 and passes
 * every other type to BaseScreen. commandAction either returns to the parent screen or starts a
 * new GpsLocator bound to this screen.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

/**
 * One provider's map (style 0 Google, 1 Yandex, 2 OpenStreetMap, 3 HERE). Back returns to the
 * menu; GPS asks the location API and centres the map on the fix (message 20).
 */
public final class MapScreen extends BaseScreen {

    private int style;

    private MapForm form;

    private Command gpsCommand = new Command("GPS", Command.SCREEN, 0);

    public MapScreen(final Screen parent, final int style) {
        super(parent);
        this.style = style;
    }

    public final void show() {
        // Built only once, so returning to this screen keeps the same form and adds its commands a
        // single time.
        if (this.form == null) {
            this.form = new MapForm(MapsApp.getAppTitle(), this, this.style);
            this.form.setCommandsHidden(false);
            this.form.setCommandsShown(true);
            this.form.setCommandListener(this);
            this.form.addCommand(this.backCommand);
            this.form.addCommand(this.gpsCommand);
        }
        this.displayable = this.form;

        MainCanvas.setLoading(false);
        this.getHandler().handleEvent(new Message(1, this), this, null);
    }

    public final void handleEvent(final Message message, final Screen source, final Object meta) {
        switch (message.getType()) {
            case 19:
                // Type 19 is consumed here so BaseScreen never receives it.
                break;
            case 20:
                // pos is "lon lat"
                final String[] pos = TextUtils.split(((GeoObject) message.getPayload()).pos, " ");
                // The parts arrive longitude first, so they are swapped for setCenter. Example:
                // "30.3 59.9" centres on latitude 59.9, longitude 30.3.
                this.form.setCenter(Double.parseDouble(pos[1]), Double.parseDouble(pos[0]));
                break;
            default:
                super.handleEvent(message, source, meta);
        }
    }

    public final void commandAction(final Command command, final Displayable displayable) {
        if (command == this.backCommand) {
            MapsApp.showScreen(this.parentScreen);
        } else if (command == this.gpsCommand) {
            // Each GPS command starts a separate locator thread.
            new GpsLocator(this).start();
        }
    }

}
