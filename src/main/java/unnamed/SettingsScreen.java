/*
 * Builds a Settings form from the stored map type and cache flag and acts on its commands. Save
 * stores the map-or-satellite choice as "0" or "1" and the cache box, then returns to the parent
 * screen. Clean caches deletes two tile stores per provider and keeps the form open. The two
 * choice-group fields are set in show and read in commandAction, so show must run first.
 */
package unnamed;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

/**
 * Map or satellite and the tile cache, stored by Save; "Clean caches" deletes the tile stores of
 * every provider and map type.
 */
public final class SettingsScreen extends BaseScreen {

    /**
     * Store-name prefixes. Each gets "0" and "1" appended, matching the map type values Save
     * writes.
     */
    private static final String[] PROVIDERS = { "gmap", "ymap", "osmap", "hmap" };

    private Command saveCommand = new Command("Save", Command.OK, 0);

    private Command cleanCommand = new Command("Clean caches", Command.SCREEN, 0);

    private ChoiceGroupWrapper mapType;

    private ChoiceGroupWrapper cache;

    public SettingsScreen(final Screen parent) {
        super(parent);
    }

    public final void show() {
        final BaseForm form = new BaseForm("Settings");
        form.setCommandsHidden(false);
        form.setCommandsShown(true);

        this.mapType = new ChoiceGroupWrapper("Map type", Choice.EXCLUSIVE);
        this.mapType.append("Map", (Image) null);
        this.mapType.append("Satellite", (Image) null);
        // Any stored type other than 0 selects Satellite.
        this.mapType.setSelectedIndex(MapsApp.getMapType() == 0 ? 0 : 1, true);
        this.cache = new ChoiceGroupWrapper("Tile cache", Choice.MULTIPLE);
        this.cache.append("On", (Image) null);
        // The group has a single box, so index 0 alone carries the cache flag.
        this.cache.setSelectedIndex(0, MapsApp.isCacheEnabled());
        form.append(this.mapType);
        form.append(this.cache);

        form.setCommandListener(this);
        form.addCommand(this.backCommand);
        form.addCommand(this.saveCommand);
        form.addCommand(this.cleanCommand);

        this.displayable = form;

        MainCanvas.setLoading(false);
        this.getHandler().handleEvent(new Message(1, this), this, null);
    }

    public final void commandAction(final Command command, final Displayable displayable) {
        if (command == this.cleanCommand) {
            for (int i = 0; i < PROVIDERS.length; ++i) {
                RecordStorage.getInstance(PROVIDERS[i] + "0").delete();
                RecordStorage.getInstance(PROVIDERS[i] + "1").delete();
            }
            // Returning here means cleaning neither saves the choices nor leaves the form.
            return;
        }
        if (command == this.saveCommand) {
            // Index 1 is Satellite and is stored as "1"; any other index stores "0".
            MapsApp.setMapType(this.mapType.getSelectedIndex() == 1 ? "1" : "0");
            MapsApp.setCacheEnabled(this.cache.isSelected(0));
        }
        // Save, Back and any other command all end here.
        MapsApp.showScreen(this.parentScreen);
    }

}
