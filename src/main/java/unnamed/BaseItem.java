/*
 * Base state and default event hooks for items painted on the custom canvas. Key press, pointer
 * press, pointer release and state change all default to repainting through refreshDisplay, which
 * skips the repaint while MainCanvas reports itself busy. Painting, activation, dragging, key
 * release, hiding and visibility changes do nothing unless a subclass overrides them. Selection,
 * activity and highlight are plain flags that screens and subclasses set and read.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Item;

/**
 * Base class for the items drawn on the custom canvas.
 */
public abstract class BaseItem
{

    public boolean selected;

    public boolean pressed;

    /**
     * Component bounds
     */
    public  Bounds     bounds;
    
    public String label;
    
    /**
     * Padding in pixels that subclasses use to offset drawn content; CardItem and ControlScreen
     * shift it to get twice or four times the padding.
     */
    protected int padding = 2;
    
    public Item item;
     
    public boolean hidden;
    
    public boolean enabled;

    boolean locked;
    private boolean active = false;
    private boolean highlighted;
    
    protected boolean visible = true;
     
    public int index;

    public void onVisibilityChanged (boolean visible) {} 
    
    public void onHide (  ) {}
    
    protected 
        BaseItem ( )
        {
            // Each item creates its own Bounds here instead of sharing one.
            this.bounds = new Bounds ( );
        }
    
    public String getLabel()
    {
        return label;
    }
    
    /**
     * Repaints at once, but skips while the main canvas is busy.
     */
    public final void refreshDisplay ( )
    {
        if ( !MainCanvas.isBusy ( ) ) {
            MainCanvas.repaintNow ( );
        }
    }
    
    
    protected void paintItem ( final Graphics g, final Bounds b ) 
    {

    }
    
    protected void keyPressed ( final int i ) 
    {
        refreshDisplay ( );
    }

    protected void pointerPressed ( final int x, final int y ) 
    {
        refreshDisplay ( );
    }

    public void onStateChanged ( ) 
    {
        refreshDisplay ( );
    }
    
    public void activate ( ) 
    {

    }

    public void pointerReleased ( final int x, final int y ) 
    {
        refreshDisplay ( );
    }
    
    public void pointerDragged ( final int x, final int y ) 
    {

    }

    public void onKeyReleased ( final int keyCode ) 
    { 
        /* nothing to do */
    
    }
    
    public void setSelected( final boolean b )
    {
        this.selected = b;
    }
    
    public final void setActive ( boolean active )
    {
    	this.active = active;
    }
    
    public final boolean isActive ( )
    {
    	return this.active;
    }
    
    public final void setHighlighted ( boolean highlight )
    {
    	this.highlighted = highlight;
    }
    
    public final boolean isHighlighted ( )
    {
    	return this.highlighted;
    }
    
    /**
     * The default null means the item has no summary text.
     */
    public String getSummary ( ) 
    {
        return null;
    }
    
}
