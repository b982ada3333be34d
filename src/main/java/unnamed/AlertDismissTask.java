/*
 * Timer task that dismisses a TimedAlert: it shows the alert's return screen, but only while the
 * canvas still shows the target, then cancels and clears the alert's stored task.
 */
package unnamed;

import java.util.TimerTask;

final class AlertDismissTask extends TimerTask
{
	private BaseItem target;
	private final TimedAlert alert;
    
	public 
		AlertDismissTask(final TimedAlert alert, final BaseItem target) 
		{
	        this.alert = alert;
	        this.target = target;
	    }
    
	
    public final void run ( ) 
    {
        if (MainCanvas.screen == target)
        {
        	DisplayManager.showScreen ( this.alert.returnScreen );
        }

        if (TimedAlert.getDismissTask(this.alert) != null)
        {
            try
            {
                // A failure while cancelling is printed rather than thrown, so the exception does
                // not leave run.
                TimedAlert.getDismissTask(this.alert).cancel();
                TimedAlert.setDismissTask(this.alert, null);
            }
            
            catch ( final Throwable t )
            {
                t.printStackTrace();
            }
        }
    }
}
