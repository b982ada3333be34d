/*
 * Parses a URL string into scheme, host, optional port and path, and rebuilds it for
 * Connector.open.
 */
package unnamed;

public final class Url
{
	private String scheme;
	private String host;
	private String port;
	private String path;

	public Url( String url )
	{
		// Empty or null input leaves every field null, so toString returns "".
		if ( url == null || url.equals( "" ) )
			return;

		int startPos;

		if ( url.startsWith( "http://" ) )
		{
			scheme = "http://";
			startPos = 7;
		}
		else if ( url.startsWith( "https://" ) )
		{
			scheme = "https://";
			startPos = 8;
		}
		else if ( url.startsWith( "socket://" ) )
		{
			scheme = "socket://";
			startPos = 9;
		}
		else if ( url.startsWith( "ftp://" ) )
		{
			scheme = "ftp://";
			startPos = 6;
		}
		else
		{
			// Schemes other than these four leave host null, which also makes toString return "".
			scheme = null;
			return;
		}

		StringBuffer buf = new StringBuffer();
		int urlLength = url.length();
		boolean haveToFindHost = true;
		boolean haveToFindPort = false;

		// Runs one step past the end, treating that step as a '/' so the last host or port is
		// closed.
		for ( int i = startPos; i <= urlLength; i++ )
		{
			char iChar = i < urlLength ? url.charAt( i ) : '/';

			// A slash ends the host or port and itself becomes the first character of the path; the
			// end of the text ends them too.
			if ( haveToFindHost && ( iChar == '/' || i == urlLength ) )
			{
				host = buf.toString();
				if ( host.length() == 0 )
					host = null;
				buf.setLength( 0 );
				haveToFindHost = false;
			}
			else if ( haveToFindHost && ( iChar == ':' || i == urlLength ) )
			{
				host = buf.toString();
				if ( host.length() == 0 )
					host = null;
				buf.setLength( 0 );
				haveToFindHost = false;
				haveToFindPort = true;
				continue;
			}
			else if ( haveToFindPort && ( iChar == '/' || i == urlLength ) )
			{
				port = buf.toString();
				if ( port.length() == 0 )
					port = null;
				buf.setLength( 0 );
				haveToFindPort = false;
			}

			if ( i < urlLength )
				buf.append( iChar );
		}
		path = buf.toString();
	}

	public String toString()
	{
		if ( host == null )
			return "";

		return scheme + host + ( port == null ? "" : ":" + port ) + path;
	}

	public String getHost()
	{
		return host;
	}
}
