package unnamed;

/**
 * Keeps the wait animation moving while loading is on; paint advances the frame.
 */
final class LoadingThread extends Thread {
    public final void run() {
        while (MainCanvas.isLoadingState() && MainCanvas.getLoadingThread() == this) {
            MainCanvas.repaintNow();
            try {
                sleep(100L);
            } catch (InterruptedException e) {
                return;
            }
        }
        MainCanvas.repaintNow();
    }
}
