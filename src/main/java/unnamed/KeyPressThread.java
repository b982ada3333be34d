package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * Waits 60 ms on its own thread, then sends the parent screen the key code for game action FIRE.
 */
final class KeyPressThread extends Thread {
    private final CommandMenuScreen screen;

    KeyPressThread(CommandMenuScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        try {
            sleep(60L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        this.screen.parentScreen.keyPressed(MainCanvas.instance.getKeyCode(Canvas.FIRE));
    }
}
