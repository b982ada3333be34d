package unnamed;

/**
 * The left soft key given as a command: sent to the screen 50 ms later, after the highlight.
 */
final class LeftAction extends Thread {
    private final MainCanvas canvas;

    LeftAction(final MainCanvas canvas) {
        this.canvas = canvas;
    }

    public final void run() {
        try {
            sleep(50L);
        } catch (InterruptedException e) {
        }
        MainCanvas.screen.keyPressed(1000001);
        this.canvas.leftHighlight = false;
        this.canvas.actionBusy = false;
        this.canvas.repaint();
    }
}
