package unnamed;

import java.util.TimerTask;

/**
 * Simple task that deactivates a <code>MarqueeItem</code> and stops its
 * pending reset.
 */
final class ResetTask extends TimerTask{
	// Field reference for the item
	/**
	 * Member referencing the item to deactivate.
	 */
	private final MarqueeItem owner;

	// ------------------------------------------------------------

	/**
	 * Create the task that deactivates the item.
	 * 
	 * @param referencedItem
	 *            the text item on which to operate
	 * @param interval
	 *            not used
	 */
	public ResetTask( final MarqueeItem referencedItem, final int interval){
		// Link the members
		owner = referencedItem;

	}// ResetTask
		// -----------------------------------------------

	/**
	 * @see java.util.TimerTask#run()
	 */
	public final void run(){
		owner.running = false;
		owner.refreshDisplay();

		// Runs once on the shared Timer thread. running is cleared and repainted here, then
		// stopScroll() clears pauseTask so activate() can schedule again.
		owner.stopScroll();
	}// run
		// ------------------------------------------------------------
} // class ResetTask
		// ============================================================
