/*
 * Abstract key-value store with one shared instance per database name, created lazily as an
 * RmsStorage and cached in a static table.
 */
package unnamed;

import java.util.Hashtable;

public abstract class RecordStorage
{
	/**
	 * Public counters that any caller can read or reset.
	 */
	public static int openCount = 0;
	public static int readCount = 0;
	public static int writeCount = 0;
	public static int deleteCount = 0;


	private static Hashtable instances = new Hashtable();

	/**
	 * Synchronized so two threads asking for the same new name get a single instance rather than
	 * two.
	 */
	public synchronized static RecordStorage
	getInstance( String dbname )
	{
		RecordStorage instance = (RecordStorage) instances.get( dbname );
		if ( instance == null )
		{
			instance = new RmsStorage( dbname );
			instances.put( dbname, instance );
		}
		return instance;
	}

	// Public instance methods

	public abstract void
	writeString( String fieldKey, String obj );

	public abstract void
	writeBytes( String fieldKey, byte[] obj );

	public abstract String
	readString( String fieldKey );

	public abstract byte[]
	readBytes( String fieldKey );

	public abstract String
	getSizeKb();

	public abstract void
	delete();

	/**
	 * Package-level access to the cache, which is the live table, not a copy.
	 */
	static Hashtable
	getInstances()
	{
		return instances;
	}
}
