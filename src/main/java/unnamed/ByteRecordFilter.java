/*
 * RecordFilter that accepts a record only when its first bytes equal the stored prefix.
 */
package unnamed;

import javax.microedition.rms.RecordFilter;

final class ByteRecordFilter implements RecordFilter
{

	private byte[] __prefix;

	public ByteRecordFilter( byte[] bytes )
	{
		__prefix = bytes;
	}

	public final boolean matches( byte[] record )
	{
			for ( int i = 0; i < __prefix.length; i++ )
			{
				// A record shorter than the prefix fails here; an empty prefix matches every
				// record.
				if ( i >= record.length || record[ i ] != __prefix[ i ] )
				{
					return false;
				}
			}

			return true;
	}
}
