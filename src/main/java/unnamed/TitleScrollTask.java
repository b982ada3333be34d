package unnamed;

import java.util.TimerTask;

import javax.microedition.lcdui.Font;

/**
 * Timer task that moves the main canvas's title two pixels left per run. Once the text has
 * scrolled far enough, it pauses a second, rewinds and stops scrolling.
 */
final class TitleScrollTask extends TimerTask
{
	
	private String             text;
	private final MainCanvas  canvas;


	public
		TitleScrollTask ( final MainCanvas canvas, final String text )
		{
			this.canvas = canvas;
			this.text = text;
		}

	
	public final void run ( )
	{
		final Font font = MainCanvas.currentFont;
		
		if ( MainCanvas.isScrollReset ( ) )
		{
			MainCanvas.setScrollReset ( false );
		}
		MainCanvas.decrementScroll ( 2 );
		try
		{
			Thread.yield ( );
			Thread.currentThread ( ).sleep ( 2 );
		}
		
		catch ( final InterruptedException e )
		{
			e.printStackTrace ( );
		}
		
		// The padding counts on both sides, hence the shift by one.
		final int textWidth = font.stringWidth ( this.text ) + ( canvas.padding << 1 );
		final int clipWidth = MainCanvas.textClipWidth;
		
		// Scrolling ends once the clip width exceeds 1.5 times the padded text width plus the
		// scroll offset. E.g. clip 100, text 60, offset -20: 100 - (90 - 20) = 30 > 0.
		if ( ( ( ( double ) clipWidth - ( 1.5 * ( double ) textWidth + MainCanvas.getScrollX ( ) ) ) > 0 ) )
		{
			/**
			 * Pause for a second, then reset the scroll offset and stop scrolling
			 */
			MainCanvas.setScrollReset ( true );
			
			
			try
			{
				Thread.currentThread ( ).sleep ( 1000 );
			}
			
			catch ( final InterruptedException e )
			{
				/* nothing to do */
			}
			
			MainCanvas.resetScrollX ( 0 );
			MainCanvas.stopScroll ( );
		}
		
		( canvas ).repaint ( );
	}
}
