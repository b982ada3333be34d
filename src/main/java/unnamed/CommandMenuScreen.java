/*
 * Shows a set of Commands as a column of KeyButton rows stacked upward from the footer, one row
 * per added command. addCommand keeps each Command in commandMap under its label and adds a
 * KeyDefinition with that label to items, so the label links a row to its command. Up and down
 * keys move the selection with wraparound; FIRE hands the selected Command to commandListener, and
 * if the listener left the same screen shown, the parent screen's primary command and right
 * soft-key text are refreshed. A tap on a row selects it and, through KeyPressThread, sends FIRE
 * to the parent screen; this hit test relies on the row bounds saved by the last paint.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.List;

public final class CommandMenuScreen extends BaseItem {
    private Hashtable commandMap = new Hashtable();
    private CommandListener commandListener;
    private SelectableList items;
    private ItemPreparer itemRenderer;
    /**
     * Receives the FIRE key code from taps and has its primary command recomputed after a command
     * runs.
     */
    BaseItem parentScreen;
    /**
     * Subtracted from every row's y when painting, shifting the whole column.
     */
    public int scrollOffset;

    public CommandMenuScreen(BaseItem parentScreen) {
        this.parentScreen = parentScreen;
        this.items = new SelectableList();
        this.itemRenderer = new KeyboardKey();
    }

    private KeyDefinition getItem(int index) {
        return (KeyDefinition)this.items.getItem(index);
    }

    public final void paintItem(Graphics g, Bounds area) {
        this.bounds = area;
        int offset = 0;
        int width = MainCanvas.instance.getWidth();
        int height = MainCanvas.instance.getHeight();
        int maxRowHeight;
        // Upper limit for a row: e.g. a 240 by 320 screen gives (240+320+240)/3 = 266 by integer
        // division, and 266 * 0.16 floors to 42.
        int rowHeight = maxRowHeight = (int)Math.floor((width + height + Math.min(width, height)) / 3 * 0.16);

        try {
            // Rows share the space between header and footer, capped at maxRowHeight, less
            // padding; e.g. 260 free pixels for 4 commands gives min(65, 42) minus padding. With
            // no commands the division throws, the exception is caught and rowHeight stays
            // maxRowHeight.
            rowHeight = Math.min((MainCanvas.instance.getHeight() - MainCanvas.footerHeight - MainCanvas.headerHeight) / this.items.size(), maxRowHeight) - this.padding;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Rows are stacked upward from the footer, last item lowest.
        for (int i = this.items.size() - 1; i >= 0; --i) {
            KeyButton button = (KeyButton)this.itemRenderer.prepare(this, this.items.getItem(i), i, i == this.items.getSelectedIndex());
            button.pressed = true;
            if (MainCanvas.isPointerSupported()) {
                button.bounds.set(area.x, MainCanvas.instance.getHeight() - MainCanvas.footerHeight - rowHeight - offset - this.scrollOffset, area.width, rowHeight);
            } else {
                // Without a pointer each row takes the height its label needs at this width, so
                // rows can differ in height.
                int buttonHeight = button.measureHeight(((KeyDefinition)this.items.getItem(i)).code, area.width);
                button.bounds.set(this.padding, MainCanvas.instance.getHeight() - MainCanvas.footerHeight - buttonHeight - offset - this.scrollOffset, area.width, buttonHeight);
            }

            button.textMode = true;
            // Copies the painted rectangle into the KeyDefinition so pointerPressed can hit-test
            // it.
            this.getItem(i).bounds.set(button.bounds);
            // offset grows by each row's height, so the next, earlier item sits directly above
            // this one.
            offset += button.bounds.height;
            button.paintItem(g, button.bounds);
        }

    }

    public final void addCommand(Command command) {
        // A second command with the same label replaces the first in the map, so both rows then
        // run the later command.
        this.commandMap.put(command.getLabel(), command);
        this.items.add(new KeyDefinition(command.getLabel()));
    }

    protected final void keyPressed(int keyCode) {
        int action = TextUtils.mapKeyToAction(keyCode, MainCanvas.instance);
        int selected = this.items.getSelectedIndex();
        // UP steps back and DOWN steps forward, each wrapping at the ends. FIRE runs
        // the selected command.
        if (action == Canvas.UP) {
            --selected;
            if (selected < 0) {
                selected = this.items.size() - 1;
            }
        } else if (action == Canvas.DOWN) {
            ++selected;
            if (selected >= this.items.size()) {
                selected = 0;
            }
        } else if (action == Canvas.FIRE) {
            String label = ((KeyDefinition)this.items.getItem(this.items.getSelectedIndex())).code;
            if (this.commandListener != null) {
                // A BACK-type command sets pendingFlag to 1 and any other command sets it
                // to 0, before the listener runs.
                if (((Command)this.commandMap.get(label)).getCommandType() == Command.BACK) {
                    MainCanvas.pendingFlag = 1;
                } else {
                    MainCanvas.pendingFlag = 0;
                }

                // Captured so that a listener which switches screens skips the soft-key refresh
                // below.
                BaseItem shownScreen = MainCanvas.screen;
                // The source passed is DisplayManager.previousScreen, not this screen.
                this.commandListener.commandAction((Command)this.commandMap.get(label), DisplayManager.previousScreen);
                if (this.parentScreen instanceof FormScreen && shownScreen == MainCanvas.screen) {
                    FormScreen form = (FormScreen)this.parentScreen;
                    form.primaryCommand = form.findBackCommand();
                    MainCanvas.rightSoftText = form.primaryCommand != null ? form.primaryCommand.getLabel() : "";
                }

                if (this.parentScreen instanceof MapView && shownScreen == MainCanvas.screen) {
                    MapView mapView = (MapView)this.parentScreen;
                    mapView.primaryCommand = mapView.findBackCommand();
                    MainCanvas.rightSoftText = mapView.primaryCommand != null ? mapView.primaryCommand.getLabel() : "";
                }

                if (this.parentScreen instanceof MenuScreen && shownScreen == MainCanvas.screen) {
                    MenuScreen menu = (MenuScreen)this.parentScreen;
                    menu.primaryCommand = menu.findPrimaryCommand();
                    MainCanvas.rightSoftText = menu.primaryCommand != null ? menu.primaryCommand.getLabel() : "";
                }
            }
        }

        // For FIRE and other keys, selected is unchanged, so this only stores a move made by UP or
        // DOWN.
        this.items.setSelectedIndex(selected);
        super.keyPressed(keyCode);
    }

    protected final void pointerPressed(int x, int y) {
        Bounds itemBounds = new Bounds();

        for (int i = 0; i < this.items.size(); ++i) {
            itemBounds.set(this.getItem(i).bounds);
            // The comparisons are strict, so a tap exactly on a row edge selects nothing.
            if (x > itemBounds.x && x < itemBounds.x + itemBounds.width && y > itemBounds.y + this.scrollOffset && y < itemBounds.y + itemBounds.height + this.scrollOffset) {
                this.items.setSelectedIndex(i);
                (new KeyPressThread(this)).start();
                break;
            }
        }

        // Runs whether or not a row was hit.
        super.pointerPressed(x, y);
    }

    public final void setCommandListener(CommandListener commandListener) {
        this.commandListener = commandListener;
    }

    static {
        Command command = List.SELECT_COMMAND;
    }
}
