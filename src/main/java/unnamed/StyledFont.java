/*
 * Holds a text, an index and a proportional font built from the given style and size.
 */
package unnamed;

import javax.microedition.lcdui.Font;

public final class StyledFont
{

	public int  index = 0;
	public Font font;
	public String text;

	
	public
		StyledFont ( final String s, final int i, final int style, final int size )
		{
			this.text = s;
			this.index = i;
			this.font = Font.getFont ( Font.FACE_PROPORTIONAL, style, size );
		}

}
