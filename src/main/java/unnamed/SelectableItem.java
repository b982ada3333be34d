/*
 * Base for KeyButton items that stand for a chosen Element. It holds the listener, a state value,
 * a small proportional font and a set of colours, and it calls activate on a Right key press
 * unless the key is 6.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;

public abstract class SelectableItem extends KeyButton {
    protected ItemListener listener;
    public int state;
    protected Font font2 = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    protected int contentHeight;
    protected int colorHighlight = 16711680;
    protected int colorText = 815422;
    protected int colorBorder = 13421772;
    protected int colorShadow = 9493842;
    protected int colorBackground = 16777215;
    protected int colorAccent = 14876672;
    protected int colorDisabled = 1164032;
    protected int colorDefault = 0;
    protected static int itemWidth;

    static {
        // Computed once when the class loads, e.g. sizeMedium 60 gives 10.
        itemWidth = MainCanvas.sizeMedium / 6;
    }

    public final void setListener(ItemListener listener) {
        this.listener = listener;
    }

    public abstract Element getSelectedElement();

    protected final void keyPressed(int keyCode) {
        try {
            int gameAction = MainCanvas.instance.getGameAction(keyCode);
            // Right activates the item, except when it comes from the 6 key.
            if (gameAction == Canvas.RIGHT && keyCode != Canvas.KEY_NUM6) {
                this.activate();
            }

        } catch (Exception e) {
            ;
        }
    }

    public int measureHeight(String text, int width) {
        // Shift binds looser than +, so without a pointer this is (contentHeight + 2*padding) * 2;
        // e.g. contentHeight 20 and padding 3 give 52.
        return MainCanvas.isPointerSupported() ? MainCanvas.sizeLarge + (this.padding << 1) : this.contentHeight + (this.padding << 1) << 1;
    }
}
