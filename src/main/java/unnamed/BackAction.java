package unnamed;

/**
 * The device's back key given as a command: the right soft key, sent to the screen 50 ms later.
 */
final class BackAction extends Thread {
    private final MainCanvas canvas;

    BackAction(final MainCanvas canvas) {
        this.canvas = canvas;
    }

    public final void run() {
        try {
            sleep(50L);
        } catch (InterruptedException e) {
        }
        MainCanvas.screen.keyPressed(1000002);
        this.canvas.rightHighlight = false;
        this.canvas.actionBusy = false;
        this.canvas.repaint();
    }
}
