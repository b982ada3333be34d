/*
 * Sends the list select command to the owning group's command listener from a new thread, about 20
 * ms after start.
 */
package unnamed;

import javax.microedition.lcdui.List;

final class DelayedSelectThread extends Thread{
	private final ChoiceGroupItem owner;

	DelayedSelectThread( final ChoiceGroupItem group){
		owner = group;
	}// DelayedSelectThread

	public final void run(){
		try{
			sleep( 20);
		}
		catch( final InterruptedException ie){
			// Interruption only prints the trace; the command still fires.
			ie.printStackTrace();
		}

		// Trigger the listener, if set
		if( owner.itemCommandListener != null){
			owner.itemCommandListener.commandAction( List.SELECT_COMMAND, owner.item);
		}
	}// run
}// class DelayedSelectThread
