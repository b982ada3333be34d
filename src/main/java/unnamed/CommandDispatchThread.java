/*
 * Runs a chosen menu command on its own thread: after a 20 ms pause it passes the command and
 * screen to the menu's command listener, so the caller does not wait for it.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

final class CommandDispatchThread extends Thread
{
    private final MenuScreen menu;
    private final Command command;
    private final Displayable displayable;

	CommandDispatchThread(MenuScreen menu, Command command, Displayable displayable)
	{
		this.menu = menu;
		this.command = command;
		this.displayable = displayable;
	}
	
	public void run()
	{
		try
		{
			sleep(20);
		}
		catch (InterruptedException x)
		{
			// An interrupted pause only prints the trace; the command is still dispatched.
			x.printStackTrace();
		}
		
		menu.commandListener.commandAction(command, displayable);
	}
}
