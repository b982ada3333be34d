package unnamed;

final class TimeoutWatcher extends Thread
{
	private final HttpRequestThread __request;

	TimeoutWatcher( HttpRequestThread httpThread )
	{
		__request = httpThread;
	}

	/**
	 * Sleeps in one-second steps and stops early once the request is done; after 30 steps it
	 * interrupts the request thread.
	 */
	public final void run()
	{
		for ( int i = 0;
			  i < 30 &&
			  /** until the request is done */
			  !__request.isDone();
		/** increment counter as well sleep second by second */
			  i++ )
			try
			{
				sleep( 1000 );
			}
			catch ( InterruptedException e )
			{
			}

		if ( !__request.isDone() )
		{
			try
			{
				__request.interrupt();
			}
			catch ( Exception ex )
			{
			}
		}
	}


}
