package unnamed;

import java.util.TimerTask;

/**
 * A task that scrolls a line of the label and stops scrolling once the end of
 * the text has come into view.
 */
final class MarqueeScrollTask extends TimerTask{
	// Field reference for the item
	/**
	 * Member referencing the item that needs to be scrolled.
	 */
	private final MarqueeItem owner;

	/** Text being scrolled. */
	private String text;

	// ------------------------------------------------------------

	/**
	 * Create the task that scrolls a line of the text.
	 * 
	 * @param referencedItem
	 *            the text item on which to operate
	 * @param str
	 *            the text being scrolled
	 */
	public MarqueeScrollTask( final MarqueeItem referencedItem, final String str){
		// Link the members
		owner = referencedItem;
		text = str;
	}// MarqueeScrollTask
		// -----------------------------------------------

	public final void run(){
		if( TextItem.scrollFrozen == true){
			TextItem.scrollFrozen = false;
		}

		// Moves text 2 px left per tick. selectOffset is static, so every item scrolls together.
		TextItem.selectOffset -= 2;

		final int stringLength = owner.font.stringWidth( text);

		final int paddedWidth = ((stringLength + (owner.padding << 1)));
		final int stopEdge = ((MainCanvas.instance.getWidth() / 2) - 30);
		// Stops once the shifted right edge passes half the screen less 30. Example: screen 240,
		// text 150 and padding 2 stop when the offset first reaches -66.
		if( ((stopEdge - (paddedWidth + TextItem.selectOffset)) > 0)){
			TextItem.scrollFrozen = true;
			TextItem.stopScrolling();
		}
		owner.refreshDisplay();
	}// run
		// ------------------------------------------------------------
} // class MarqueeScrollTask
		// ============================================================
