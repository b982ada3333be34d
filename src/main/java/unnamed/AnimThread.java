package unnamed;

/**
 * Repaints the canvas a few times a second, so what other threads change shows up.
 */
final class AnimThread extends Thread {
    private final MainCanvas canvas;

    AnimThread(final MainCanvas canvas) {
        this.canvas = canvas;
    }

    public final void run() {
        while (MainCanvas.instance == this.canvas) {
            this.canvas.repaint();
            try {
                sleep(250L);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
