/*
 * Defers a display action by 200 ms, because the constructor schedules this task once on a new
 * Timer. Action 1 makes the payload the current Displayable. Action 2 expects an Object[] of
 * listener, Command and Displayable and calls commandAction with them. Any other action does
 * nothing.
 */
package unnamed;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public final class DelayedDisplayTask extends TimerTask implements Runnable {
    private int action = 1;
    private Object payload;

    public DelayedDisplayTask(int actionType, Object payload, int extra) {
        this.action = actionType;
        this.payload = payload;
        (new Timer()).schedule(this, 200L);
    }

    public final void run() {
        switch(this.action) {
        case 1:
            DisplayManager.display.setCurrent((Displayable)this.payload);
            return;
        case 2:
            Object[] args;
            ((CommandListener)(args = (Object[])this.payload)[0]).commandAction((Command)args[1], (Displayable)args[2]);
            break;
        default:
            break;
        }
    }
}
