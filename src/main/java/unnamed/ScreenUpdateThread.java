/*
 * When started, opens the given text item's link off the calling thread.
 */
package unnamed;

final class ScreenUpdateThread extends Thread
{
	private final TextItem screen;

	
	ScreenUpdateThread(FormScreen form, TextItem item)
	{
		this.screen = item;
	}

	public final void run()
	{		
		screen.openLink();
	}
}
