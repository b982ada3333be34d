/*
 * Sends the list select command to the owning group's command listener from a new thread, about 20
 * ms after start, when a tap picks a single-choice element.
 */
package unnamed;

import javax.microedition.lcdui.List;

final class DelayedTapSelectThread extends Thread{
	private final ChoiceGroupItem owner;

	DelayedTapSelectThread( final ChoiceGroupItem group){
		owner = group;
	}// DelayedTapSelectThread

	public final void run(){
		try{
			sleep( 20);
		}
		catch( final InterruptedException ie){
			ie.printStackTrace();
		}

		// Trigger the listener, if set
		if( owner.itemCommandListener != null){
			// The owner's item is passed as the source; with no listener set, nothing happens.
			owner.itemCommandListener.commandAction( List.SELECT_COMMAND, owner.item);
		}
	}// run
		// ------------------------------------------------------------
} // class DelayedTapSelectThread
  // ============================================================
