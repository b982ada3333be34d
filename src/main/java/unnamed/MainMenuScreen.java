/*
 * The start menu: a list of map providers, each item carrying the MapScreen it opens, plus Help,
 * Settings and Exit commands. show builds the list only the first time; later calls reuse it and
 * only rebind the command listener. Exit goes to the parent, an ExitScreen that asks for
 * confirmation. Selecting an item shows its Screen, or opens the link when the item's data is a
 * Vector.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public final class MainMenuScreen extends BaseScreen {

    private Command helpCommand;

    private Command settingsCommand;

    
    public MainMenuScreen() {
        super(null);
        this.helpCommand = new Command("Help", Command.OK, 0);
        this.settingsCommand = new Command("Settings", Command.OK, 0);
        // The parent is the exit confirmation, so Exit from the menu asks before quitting.
        this.parentScreen = new ExitScreen(this);
        this.setHandler(this);
    }


    public final void show() {
        // The listener must be attached again because a selection clears it before opening a map.
        if (this.getDisplayable() != null) {
            this.getDisplayable().setCommandListener(this);
            MainCanvas.setLoading(false);
            this.getHandler().handleEvent(new Message(1, this), this, null);
            return;
        }
        final MapListScreen list = new MapListScreen(MapsApp.getAppTitle());
        list.setReadOnly(false);
        list.setEditable(true);
        list.setCommandListener(this);

        list.addCommand(this.helpCommand);
        list.addCommand(this.settingsCommand);

        boolean oneKeyBack = false;
        try {
            // When the property is missing, toLowerCase throws a NullPointerException, which is
            // caught and leaves the default Exit command.
            oneKeyBack = "onekeyback".equals(System.getProperty("com.nokia.keyboard.type").toLowerCase());
        }
        catch (final Exception ex) {
        }
        if (oneKeyBack) {
            list.addCommand(this.altExitCommand);
        }
        else {
            list.addCommand(this.exitCommand);
        }

        // Each item stores its own MapScreen, created here with a distinct integer argument, so
        // all map screens exist before any is chosen.
        list.appendWithData("OpenStreetMap", MapsApp.loadImage("/icons/osm_logo.png"), new MapScreen(this, 2));
        list.appendWithData("Google", MapsApp.loadImage("/icons/maps-32.png"), new MapScreen(this, 0));
        list.appendWithData("Yandex", MapsApp.loadImage("/icons/yandex.png"), new MapScreen(this, 1));
        list.appendWithData("HERE", MapsApp.loadImage("/icons/here.png"), new MapScreen(this, 3));
        
        this.displayable = list;
        
        MainCanvas.setLoading(false);
        this.getHandler().handleEvent(new Message(1, this), this, null);
    }
    
    public final void commandAction(final Command command, final Displayable displayable) {
        if (command == this.exitCommand || command == this.altExitCommand) {
            MapsApp.showScreen(this.parentScreen);
        }
        if (command == this.settingsCommand) {
            final SettingsScreen settings = new SettingsScreen(this);
            MapsApp.showScreen(settings);
        }

        // Help returns early; the info screen lists the version from the application descriptor
        // and key hints.
        if (command == this.helpCommand) {
            final InfoScreen info = new InfoScreen("Help", this);
            info.addRow("Version", MapsApp.getVersion(true));
            info.addRow("zoom (+) ", "key '#'");
            info.addRow("zoom (-) ", "key '*'");
            info.addRow("Change input mode 123->abc ", "press key '#' in text field");
            MapsApp.showScreen(info);
            return;
        }
        if (command == List.SELECT_COMMAND) {
            final Object data = ((MapListScreen)displayable).getItemData(((MapListScreen)displayable).getSelectedIndex());
            if (data instanceof Screen) {
                final Screen screen = (Screen) data;
                // Detaching the listener stops further list commands while the map screen is open;
                // show restores it.
                displayable.setCommandListener(null);
                MapsApp.showScreen(screen);
            }
            try {
                if (data instanceof Vector) {
                    final Vector vector = (Vector) data;
                    // Element 1 of the vector is taken as the link; an empty or null link does
                    // nothing.
                    final String href = (String)vector.elementAt(1);
                    if (href != null && !href.equals("")) {
                        try {
                            // platformRequest returns true when the platform needs the app to exit
                            // before handling the request.
                            final boolean mustExit = MapsApp.getMidlet().platformRequest(href);
                            if (mustExit) {
                                MapsApp.exitApp();
                            }
                            return;
                        }
                        catch (final ConnectionNotFoundException mcne) {
                        }
                    }
                }
            }
            catch (final Exception ex) {
            }
        }
    }


}
