/*
 * Form-based alert that shows a text and returns to a given screen, either when the user picks its
 * command or when a timer fires. A timeout other than forever schedules an AlertDismissTask on one
 * Timer that all alerts share and that is created lazily. That task switches back only if this
 * alert is still on screen, then clears dismissTask through the static accessors. Picking the
 * command cancels the shared timer, which drops every alert's pending task, and then shows the
 * return screen.
 */
package unnamed;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public final class TimedAlert extends FormScreen
{
    
    Displayable returnScreen;
    private static Timer dismissTimer;
    private TimerTask dismissTask;
    private Command okCommand;
    private int timeout;
  
    
    public TimedAlert ( final String title, final String str, final int timeout, final Displayable returnScreen ) 
    {
        super (title, null);
        setActive ( false );
        setHighlighted ( false );
        
        this.returnScreen = returnScreen;
        
        // Texts starting with err get an OK-type command; any other text gets a Back command.
        if (str.startsWith("err")) {
            okCommand = new Command("\u041e\u043a", Command.OK, 0);
        }
        else {
            okCommand = new Command("Back", Command.BACK, 0);
        }
        
        this.label = title;
        this.timeout = timeout;
        appendText ( str );
        // Forever alerts get only the command and no timer. Timeouts over 5000 ms get both the
        // command and the timer, while shorter ones, such as 3000, rely on the timer alone.
        if (this.timeout == Alert.FOREVER)
        {
            addCommand(okCommand);
            return;
        }
        else if (timeout > 5000)
        {
            addCommand(okCommand);
        }
        
        if (dismissTimer == null)
        {
            dismissTimer = new Timer( );
        }

        this.dismissTask = new AlertDismissTask(this, this);

        dismissTimer.schedule(this.dismissTask, this.timeout);
    }

    
    protected final void
        paintItem ( final Graphics g, final Bounds b )
        {
            super.paintItem ( g, b );
        }
    
    
    
    public final void commandAction(
    		final Command cmd,
    		final Displayable source )
    {
        if (cmd == okCommand)
        {
            if (dismissTimer != null)
            {
                dismissTimer.cancel();
                dismissTimer = null;
            }

            DisplayManager.showScreen ( this.returnScreen );
        }
    }


    static TimerTask getDismissTask(final TimedAlert alert) {
        return alert.dismissTask;
    }
    
    static TimerTask setDismissTask(final TimedAlert alert, final TimerTask task) {
        return alert.dismissTask = task;
    }


}
