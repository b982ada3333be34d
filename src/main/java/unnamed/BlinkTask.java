/*
 * Timer tick that flips the shared caret-visibility flag and repaints the canvas unless loading is
 * visible.
 */
package unnamed;

import java.util.TimerTask;

public final class BlinkTask extends TimerTask {
    public final void run() {
        FieldWrapper.caretVisible = !FieldWrapper.caretVisible;
        if (!MainCanvas.isLoadingVisible()) {
            MainCanvas.repaintNow();
        }

    }
}
