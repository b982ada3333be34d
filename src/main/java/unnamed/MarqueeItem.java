package unnamed;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Graphics;

/**
 * Text item painted as a bubble built from left, centre and right images. Focused lines that are
 * too wide scroll through the shared selectOffset, and activate() highlights the item for 100 ms.
 */
public final class MarqueeItem extends TextItem{
	/** Timer used to managed when scrolling stops and restarts. */
	private static Timer timer;

	/** Task used to manage when scrolling stops and restarts. */
	private TimerTask pauseTask;

	/** Alignment used to control how this item is laid out. */
	private int layout;

	/** Set while this item is briefly highlighted after activation. */
	boolean running;

	public MarqueeItem( final String text){
		super( text);
	}// MarqueeItem

	/**
	 * Set the alignment of this item.
	 * 
	 * @param alignment
	 *            to apply to this item
	 */
	public final void setAlignment( final int alignment){
		layout = alignment;
	}// setAlignment
		// ------------------------------------------------------------

	/**
	 * Obtain the alignment of this item.
	 * 
	 * @return alignment set against this item
	 */
	public final int getAlignment(){
		return layout;
	}// getAlignment
		// ------------------------------------------------------------

	/**
	 * Stop scrolling this label immediately.
	 */
	public final void stopScroll(){
		// Stop the pause thread if it is running
		if( pauseTask != null){
			try{
				pauseTask.cancel();
				pauseTask = null;
				// The Timer is static and shared by every MarqueeItem. It is cancelled, ending its
				// thread, and the next activate() creates a new one.
				timer.cancel();
				timer = null;
			}
			catch( final Throwable ex){
				ex.printStackTrace();
			}

			// Reached only when a reset was pending. Calling this with no pending task neither
			// clears running nor repaints.
			running = false;
			refreshDisplay();
		}
	}// stopScroll
		// ------------------------------------------------------------

	/**
	 * Activate this item and schedule a task that deactivates it again after
	 * a short delay.
	 */
	public final void activate(){
		// Calls made while already active are ignored, so the 100 ms reset is never extended.
		if( !running){
			running = true;
			refreshDisplay();

			if( timer == null){
				timer = new Timer();
			}

			if( pauseTask == null){
				pauseTask = new ResetTask( this, 0);
				// Fires once. ResetTask calls stopScroll(), which clears pauseTask so the next
				// activate() can schedule again.
				timer.schedule( pauseTask, 100);
			}
		}
	}// activate
		// ------------------------------------------------------------

	/**
	 * Paint the item as a bubble with its icon.
	 */
	public final void paintWithIcon( final Graphics g, final Bounds b){
		savedClipX = g.getClipX();
		savedClipY = g.getClipY();
		savedClipWidth = g.getClipWidth();
		savedClipHeight = g.getClipHeight();

		g.setColor( MainCanvas.colorMain);
		

		b.height = MainCanvas.bubbleSelectedLeft.getHeight();
		final int tileWidth = MainCanvas.bubbleSelectedCenter.getWidth();
		// Number of whole centre tiles between the end caps, so the centre image must be wider
		// than zero. Example: width 100, caps of 10 each and tile 8 give 80 / 8 = 10 tiles.
		final int tileCount = ((b.width - MainCanvas.bubbleSelectedLeft.getWidth()) - MainCanvas.bubbleSelectedRight.getWidth()) / tileWidth;
		g.fillRect( b.x + 2, b.y, MainCanvas.bubbleSelectedLeft.getWidth() + (tileCount * tileWidth) + MainCanvas.bubbleSelectedRight.getWidth() - 4, b.height);

		g.drawImage( MainCanvas.bubbleSelectedLeft, b.x, b.y, Graphics.TOP | Graphics.LEFT);

		if( focused){
			g.setColor( 255, 0, 0);
		}
		else{
			g.setColor( 255, 255, 255);
		}

		for( int i = 0; i < tileCount; i++){
			g.drawImage( MainCanvas.bubbleSelectedCenter, b.x + MainCanvas.bubbleSelectedLeft.getWidth() + (i * tileWidth), b.y, Graphics.TOP | Graphics.LEFT);
		}

		g.drawImage( MainCanvas.bubbleSelectedRight, b.x + MainCanvas.bubbleSelectedLeft.getWidth() + (tileCount * tileWidth), b.y, Graphics.TOP | Graphics.LEFT);

		if (focused){
			int marguee = b.x + icon.getWidth();
			// Clips the text to the area right of the icon. The clip is restored below under the
			// same focused test.
			g.setClip( marguee, b.y + padding, b.width - icon.getWidth() - 10, b.height - (padding << 1));
		}

		// Position text...
		if( focused && !wrapping){
			int startY = 0;
			for( int i = 0; i < lines.size(); i++){
				String line = (String)lines.elementAt( i);

				// Available width is the bubble less the icon and one padding. startScrolling()
				// only schedules when no scroll task exists, so repeated paints keep a single
				// task.
				if( (font.stringWidth( line)) > (b.width - icon.getWidth() - padding)){
					startScrolling( line);
				}
				else{
					stopScrolling();
				}

				g.drawString( line, b.x + selectOffset + icon.getWidth() + padding, b.y + startY + (b.height / 2 - font.getHeight() / 2) + padding, Graphics.LEFT | Graphics.TOP);
				startY += font.getHeight();
			}
			
		}
		else{
			int startY = 0;
			for( int i = 0; i < lines.size(); i++){
				// Just display the first fitted line...
				g.drawString( (String)lines.elementAt( i), b.x + icon.getWidth() + padding, b.y + startY + (b.height / 2 - font.getHeight() / 2) + padding, Graphics.LEFT | Graphics.TOP);
				startY += font.getHeight();
			}
			
		}
		
		// Restore clipping
		if (focused){
		g.setClip( savedClipX, savedClipY, savedClipWidth, savedClipHeight);
		}
		
		// Drawn after the clip is restored, so the icon is never cut by the text clip and sits
		// above the text.
		g.drawImage( icon, b.x, b.y + padding + 1, Graphics.TOP | Graphics.LEFT);
	}// paintWithIcon
		// ------------------------------------------------------------

	/**
	 * @see unnamed.TextItem#paintItem(javax.microedition.lcdui.Graphics,
	 *      unnamed.Bounds)
	 */
	protected final void paintItem( final Graphics g, final Bounds b){
		// Layout 1 behaves the same as the default left layout.
		switch( layout){
			case 1:{
				b.x += padding;
				b.y += padding;
				// Half the width to the right of the padded x. Example: screen 240 and x 10 give
				// width 115.
				b.width = (MainCanvas.instance.getWidth() - b.x) / 2;
				break;
			}
			// Right half of the screen
			case 2:{
				b.width = MainCanvas.instance.getWidth() / 2;
				// Example: screen 240 and padding 2 give width 120 at x 116.
				b.x = (MainCanvas.instance.getWidth() - b.width) - (padding << 1);
				break;
			}
			// Centred in the remaining space
			case 3:{
				final int dx = MainCanvas.instance.getWidth() - b.x;
				b.width = (MainCanvas.instance.getWidth() - b.x) / 2;
				// Centres half the remaining width within it. Example: screen 240 and x 20 give dx
				// 220, width 110 and x 75.
				b.x = b.x + (dx / 2) - (b.width / 2);
				b.y += padding;
				break;
			}

			// Left is default
			default:{
				b.x += padding;
				b.y += padding;
				b.width = (MainCanvas.instance.getWidth() - b.x) / 2;
				break;
			}
		}

		super.paintItem( g, b);
		// Padding above and below is added only after the superclass has painted, so it shows only
		// in the height read back from b.
		b.height += padding << 1;
	}// paintItem
		// ------------------------------------------------------------

	/**
	 * Start scrolling the given line, unless a scroll task already runs.
	 */
	public final void startScrolling( final String line){
		if( scrollTimer == null){
			scrollTimer = new Timer();
		}

		// A running task is kept, so a different string passed here is ignored until the task is
		// cleared. The first step comes after 1 s, then one every scrollPeriod ms.
		if( scrollTask == null){
			scrollTask = new MarqueeScrollTask( this, line);
			scrollTimer.schedule( scrollTask, 1000, scrollPeriod);
		}
	}// startScrolling
		// ---------------------------------------------

	/**
	 * Paint the item as a bubble without an icon.
	 */
	public final void paintItem2( final Graphics g, final Bounds b){
		savedClipX = g.getClipX();
		savedClipY = g.getClipY();
		savedClipWidth = g.getClipWidth();
		savedClipHeight = g.getClipHeight();

		// The background shows the main colour only during the 100 ms after activate().
		if( running){
			g.setColor( MainCanvas.colorMain);
		}
		else{
			g.setColor( 255, 255, 255);
		}

		b.height = MainCanvas.bubbleSelectedLeft.getHeight();
		final int tileWidth = MainCanvas.bubbleSelectedCenter.getWidth();
		final int tileCount = ((b.width - MainCanvas.bubbleSelectedLeft.getWidth()) - MainCanvas.bubbleSelectedRight.getWidth()) / tileWidth;
		g.fillRect( b.x, b.y, (MainCanvas.bubbleSelectedLeft.getWidth() + (tileCount * tileWidth)) + MainCanvas.bubbleSelectedRight.getWidth(), b.height);

		// Tracks the drawn width: left cap plus tileCount tiles plus right cap. It places the right cap
		// and sets the clip width.
		int drawnWidth = 0;
		drawnWidth += MainCanvas.bubbleSelectedLeft.getWidth();

		g.drawImage( MainCanvas.bubbleSelectedLeft, b.x, b.y, Graphics.TOP | Graphics.LEFT);

		if( focused){
			g.setColor( 255, 0, 0);
		}
		else{
			g.setColor( 255, 255, 255);
		}

		for( int i = 0; i < tileCount; i++){
			g.drawImage( MainCanvas.bubbleSelectedCenter, b.x + MainCanvas.bubbleSelectedLeft.getWidth() + (i * tileWidth), b.y, Graphics.TOP | Graphics.LEFT);
			drawnWidth += MainCanvas.bubbleSelectedCenter.getWidth();
		}

		g.drawImage( MainCanvas.bubbleSelectedRight, b.x + drawnWidth, b.y, Graphics.TOP | Graphics.LEFT);
		drawnWidth += MainCanvas.bubbleSelectedRight.getWidth();

		// Offset position to give a little margin
		// Position text...
		if( focused){
			// Clip text so it doesn't overlap window edges
			g.setClip( b.x + padding, b.y + padding, drawnWidth - (padding << 1), b.height - (padding << 1));
			int startY = 0;
			for( int i = 0; i < lines.size(); i++){
				String line = (String)lines.elementAt( i);

				// Here a line scrolls when it is wider than the clipped text area.
				if( (font.stringWidth( line)) > drawnWidth - 3 * padding){
					startScrolling( line);
				}
				else{
					stopScrolling();
				}

				g.drawString( line, b.x + (padding << 1) + selectOffset, b.y + startY + (MainCanvas.bubbleSelectedLeft.getHeight() / 2 - font.getHeight() / 2), Graphics.LEFT | Graphics.TOP);
				startY += font.getHeight();
			}

			// Restore clipping
			g.setClip( savedClipX, savedClipY, savedClipWidth, savedClipHeight);
		}
		else{
			int startY = 0;
			for( int i = 0; i < lines.size(); i++){
				g.drawString( (String)lines.elementAt( i), b.x + (padding << 1), b.y + startY + (MainCanvas.bubbleSelectedLeft.getHeight() / 2 - font.getHeight() / 2), Graphics.LEFT | Graphics.TOP);
				startY += font.getHeight();
			}
		}
	}// paintItem2
		// ------------------------------------------------------------
} // class MarqueeItem
		// ============================================================
