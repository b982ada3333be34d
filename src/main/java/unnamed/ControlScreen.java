/*
 * Form screen that, after the normal form painting, clips to a rectangle inset from the bounds and
 * draws an empty calendar state there. Key presses page a calendar view before the form gets them.
 * Pointer drags, releases and presses go to the form first, then to the calendar, and then the
 * screen repaints.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class ControlScreen extends FormScreen
{
    
	/**
	 * Inner rectangle recomputed on every paint, inset twice the padding on each side; with
	 * padding 2 and bounds 100 wide, innerX is b.x + 4 and innerWidth is 92.
	 */
	private int innerX;
	private int innerY;
	private int innerWidth;
	private int innerHeight;

    public ControlScreen ( final String title, final BaseForm parentScreen )
    {
        super ( title, parentScreen );
    }
    
    public final void 
    	paintItem ( final Graphics g, final Bounds b )
    	{
    		super.paintItem ( g, b );
    		
    		CalendarView view = null; 
    		
    		g.setFont ( MainCanvas.plainSmallFont );
    		
    		this.innerX = b.x + ( padding << 1 );
    		this.innerY = b.y + ( padding << 1 );
    		this.innerWidth = b.width - ( padding << 2 );
    		this.innerHeight = b.height - ( padding << 2 );
    		
    		// Confines the calendar drawing to the inner rectangle so it stays inside the inset
    		// border.
    		g.setClip ( this.innerX, this.innerY, this.innerWidth, this.innerHeight );
    		view.drawNoData ( g, this.innerX, this.innerY, this.innerWidth, this.innerHeight, 0, 0, 0, 0, 0 );
    	}
    
    
    /**
     * The input handlers all synchronize on the screen, so no two of them run their paging or drag
     * steps at the same time.
     */
    protected synchronized final void 
        keyPressed ( final int i )
    {
        CalendarView view = null;
        int action;
        // Mapped LEFT pages back and RIGHT pages forward; every key is then passed to the form.
        if ((action = TextUtils.mapKeyToAction(i, MainCanvas.instance)) == Canvas.LEFT) {
        	view.scrollPrevPage ( );
        }
        else if (action == Canvas.RIGHT) {
        	view.scrollNextPage ( );
        }
        
        super.keyPressed ( i );
    }
    
    
    public synchronized final void
        pointerDragged ( final int x, final int y )
        {
            CalendarView view = null;
            // The form handles the drag before the calendar gets the x position, then the screen
            // repaints at once unless the canvas is busy.
            super.pointerDragged ( x, y );
            view.setDragStart (x);
            refreshDisplay ( );
        }
    
    
    public synchronized final void
        pointerReleased ( final int x, final int y )
        {
            CalendarView view = null;
            super.pointerReleased ( x, y );
            view.dragTo (x);
            refreshDisplay ( );
        }
    
    
    public synchronized final void
        pointerPressed ( final int x, final int y ) 
        {
            CalendarView view = null;
            super.pointerPressed ( x, y );
            view.endDrag (x);
            refreshDisplay ( );
        }
    
}
