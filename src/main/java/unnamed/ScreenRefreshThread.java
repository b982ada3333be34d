/*
 * Calls openLink on the given text item from a separate thread when started.
 */
package unnamed;

final class ScreenRefreshThread extends Thread
{
	private final TextItem screen;

	
	ScreenRefreshThread(FormScreen form, TextItem item)
	{
		this.screen = item;
	}

	public final void run()
	{		
		screen.openLink();
	}
}
