package unnamed;

/**
 * Sends a held arrow key to the screen again every 50 ms until the key is released.
 */
final class KeyRepeatThread extends Thread {
    private final MainCanvas canvas;
    private final int keyCode;

    KeyRepeatThread(final MainCanvas canvas, final int keyCode) {
        this.canvas = canvas;
        this.keyCode = keyCode;
    }

    public final void run() {
        while (MainCanvas.isKeyHeldOn(this.canvas)) {
            MainCanvas.screen.keyPressed(this.keyCode);
            this.canvas.repaint();
            try {
                sleep(50L);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
