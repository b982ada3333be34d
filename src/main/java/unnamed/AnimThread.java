package unnamed;

/**
 * Repaints the canvas a few times a second, so what other threads change shows up.
 */
final class AnimThread extends Thread {
    AnimThread(final MainCanvas canvas) {
    }

    public final void run() {
        while (true) {
            MainCanvas.repaintNow();
            try {
                sleep(250L);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
