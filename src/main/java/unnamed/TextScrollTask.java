/*
 * Scrolls a TextItem's text leftward as a marquee. Each run moves the shared TextItem.selectOffset
 * 2 pixels left and repaints the item unless the canvas is busy or loading.
 */
package unnamed;

import java.util.TimerTask;

final class TextScrollTask extends TimerTask {
    private String text;
    private final TextItem item;

    public TextScrollTask(TextItem item, String text) {
        this.item = item;
        this.text = text;
    }

    public final void run() {
        if (TextItem.scrollFrozen) {
            TextItem.scrollFrozen = false;
        }

        TextItem.selectOffset -= 2;
        int textWidth = this.item.font.stringWidth(this.text) + (this.item.padding << 1);
        int availableWidth = MainCanvas.instance.getWidth() - (this.item.icon != null ? this.item.icon.getWidth() : 0) - (this.item.padding << 1) - 30;
        // Stops once the end of the text fits: with 180 available and a 250-pixel text, scrolling
        // stops at offset -72, the first step below -70.
        if (availableWidth - (textWidth + TextItem.selectOffset) > 0) {
            TextItem.scrollFrozen = true;
            TextItem.stopScrolling();
        }

        if (!MainCanvas.isBusy() && !MainCanvas.isLoadingVisible()) {
            this.item.refreshDisplay();
        }

    }
}
