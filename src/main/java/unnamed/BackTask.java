package unnamed;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Sends the right soft key to the screen once the highlight has been painted, then clears the
 * highlight and stops its timer.
 */
final class BackTask extends TimerTask {
    private final MainCanvas canvas;
    private final Timer timer;

    BackTask(final MainCanvas canvas, final Timer timer) {
        this.canvas = canvas;
        this.timer = timer;
    }

    public final void run() {
        MainCanvas.screen.keyPressed(1000002);
        this.canvas.rightHighlight = false;
        this.canvas.repaint();
        this.timer.cancel();
    }
}
