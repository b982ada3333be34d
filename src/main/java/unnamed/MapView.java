/*
 * Shows a scrollable map as a three-by-three grid of image requests around a centre point, built
 * from one of four request classes chosen by style and drawn side by side at a pixel offset. Keys
 * and pen drags change offsetX and offsetY. Once an offset reaches a full view width or height,
 * rotateTiles shifts the grid by one row or column, pulls the offset back and recentres, and
 * setCenter cancels and drops every request. paintItem starts a request for each visible empty
 * slot and draws whatever images have arrived. loadTile, given a slot number, releases finished
 * slots that have no image so the next paint asks again; zoom and centre are read from and written
 * back to MapsApp.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MapView extends FormScreen implements MapProvider
{
    /**
     * Slot k is row k/3 and column k%3 of the grid, with slot 4 covering the view itself; row 0
     * lies one viewHeight above it and column 0 one viewWidth to the left, so slots 0 to 2 are the
     * top row and 6 to 8 the bottom.
     */
    private MapRequest tiles[] = new MapRequest[9];
    private int viewWidth, viewHeight; // Visible map width & height
    private double centerX, centerY; // center coordinates of the map
    /**
     * Clamped to 4 to 17 by handleStarKey and handlePoundKey, and each change is passed to
     * MapsApp.setZoom through adjustScrollForItem.
     */
    private int zoom = 7; // zoom level
    /**
     * Pixel shift of the whole grid from bounds: positive offsetX reveals the left column and
     * positive offsetY the top row, and rotateTiles takes one view size back off once an offset
     * reaches it.
     */
    private int offsetX = 0, offsetY = 0; // Map render offset for dragging
    /**
     * Selects which of the four request classes paintItem builds, in the order of its switch cases
     * 0 to 3.
     */
    private int style; // Style of the map, selects the tile request type
    /**
     * Hit-tested on a tap and reported to navigator; drawn with overlays only while no drag is in
     * progress.
     */
    private Vector buttons = new Vector();
    private Vector overlays = new Vector();
    /**
     * Holds plusButton and minusButton; tested before buttons on a tap and drawn only on pointer
     * devices.
     */
    private Vector controls = new Vector();
    /**
     * Receives Message(19, widget) when a widget in buttons is tapped.
     */
    private Screen navigator;
    private ImageButton plusButton, minusButton;
    private static Image mapImage = null;
    private int dragStartX, dragStartY; // Pen X, Y when started dragging map
    private int dragStartOffsetX, dragStartOffsetY; // Map offset when started dragging map
    /**
     * Set by consumeDrag and cleared on press and release; while true, a release is not treated as
     * a tap and overlays and buttons are not painted.
     */
    private boolean dragging2; // True if currently drag the map
    /**
     * Static, so one text shows on every MapView; null hides the yellow box.
     */
    private static String statusText = null;
    /**
     * True only while rotateTiles rewrites the offset; consumeDrag leaves offsetX and offsetY
     * alone during that time.
     */
    private boolean adjusting;
    
    public MapView(String label, BaseForm back, Screen navigator, int style)
    {
        super(label, back);
        this.navigator = navigator;
        
        // ll[0] becomes centerX and ll[1] centerY, the same order setCenter writes back through
        // MapsApp.setPosition.
        double ll[] = MapsApp.getPosition();
        setCenter(ll[0], ll[1]);
        // Replaces the field's default of 7 with the stored zoom; unlike the key handlers, this
        // value is not clamped to 4 to 17.
        zoom = MapsApp.getZoom();
        this.style = style;
        
        // Both buttons are sizeLarge squares placed at the origin; paintItem sets their y on each
        // paint, and nothing here moves their x.
        plusButton = new ImageButton(new Bounds(0, 0, MainCanvas.sizeLarge, 
            MainCanvas.sizeLarge), MapsApp.loadImage("/images/plus.png"));
        minusButton = new ImageButton(new Bounds(0, 0, MainCanvas.sizeLarge, 
            MainCanvas.sizeLarge), MapsApp.loadImage("/images/minus.png"));
        controls.addElement(plusButton);
        controls.addElement(minusButton);
    }
    
    // Sets the zoom level and scales the offset to match it
    private synchronized void adjustScrollForItem(int idx)
    {
        // Zooming in doubles the pixel shift and any other idx halves it: offsetX 60 at zoom 7
        // becomes 120 at zoom 8, and >> rounds down, so -5 becomes -3.
        if (idx > zoom)
        {
            MapsApp.setZoom(idx);
            zoom = idx;
            setOffset(offsetX * 2, offsetY * 2);
        }
        else
        {
            MapsApp.setZoom(idx);
            zoom = idx;
            setOffset(offsetX >> 1, offsetY >> 1);
        }
        
        // Doubling can push an offset past a full view, so rotateTiles runs to pull it back and
        // recentre.
        rotateTiles();
    }
    
    private void setOffset(int x, int y)
    {
        offsetX = x;
        offsetY = y;
    }

    /**
     * Stores the new centre in MapsApp, then cancels and releases all nine requests, so the next
     * paintItem rebuilds every visible slot around the new point.
     */
    public final void setCenter(double x, double y)
    {
        centerX = x;
        centerY = y;
        MapsApp.setPosition(centerX, centerY);
        
        for (int i = 0; i < tiles.length; ++i)
        {
            if (tiles[i] != null) 
                tiles[i].cancelLoad();
            tiles[i] = null; // release all references to the tiles
        }
        
        refreshDisplay(); // repaint
    }
    
    /**
     * The image itself is never stored here, since paintItem draws each request's own image field;
     * this method only releases dead slots and repaints. A non-numeric index throws
     * NumberFormatException and one outside 0 to 8 an array index exception.
     */
    public final void loadTile(Image i, String index)
    {
        int idx = Integer.parseInt(index);
        // A null image for a slot whose request has ended releases that slot, so paintItem asks
        // for it again.
        if (i == null && tiles[idx] != null && !tiles[idx].loading)
            tiles[idx] = null; // Release reference
        
        // If any tiles failed download, release those, so it retries
        for (int t = 0; t < 9; ++t)
        {
            // This drops every slot whose request has ended without an image; slots still loading
            // are kept.
            if (tiles[t] != null && !tiles[t].loading && tiles[t].image == null)
                tiles[t] = null;
        }

        // This repaint lets paintItem request again any slot released above.
        refreshDisplay();
    }
    
    public final String getName()
    {
        return null;
    }
    
    public final String getProviderName()
    {
        return null;
    }

    public final int getFooterHeight()
    {
        return -1;
    }

    // Moves the map 5 pixels left
    protected final boolean handleRightKey()
    {
        // While the options menu is open the key is swallowed without moving the map; the other
        // arrow handlers follow the same rule.
        if (optionsMenu != null)
            return true;
        // Lowering offsetX slides the images left, so the view travels right; rotateTiles
        // recentres once the shift reaches -viewWidth.
        offsetX -= 5;
        rotateTiles();
        refreshDisplay();
        return true;
    }
    
    // Moves the map 5 pixels right
    protected final boolean handleLeftKey()
    {
        if (optionsMenu != null)
            return true;
        // Raising offsetX exposes the left column; rotateTiles recentres at +viewWidth.
        offsetX += 5;
        rotateTiles();
        refreshDisplay();
        return true;
    }
    
    // Moves the map 5 pixels down
    protected final boolean handleUpKey()
    {
        if (optionsMenu != null)
            return true;
        // Raising offsetY exposes the top row; rotateTiles recentres at +viewHeight.
        offsetY += 5;
        rotateTiles();
        refreshDisplay();
        return true;
    }
    
    // Moves the map 5 pixels up
    protected final boolean handleDownKey()
    {
        if (optionsMenu != null)
            return true;
        // Lowering offsetY exposes the bottom row; rotateTiles recentres at -viewHeight.
        offsetY -= 5;
        rotateTiles();
        refreshDisplay();
        return true;
    }
    
    // Zooms the map in
    protected final boolean handlePoundKey()
    {
        // At the upper limit the zoom is held at 17 and the key is still reported as handled.
        if (zoom >= 17)
        {
            zoom = 17;
            return true;
        }
        // adjustScrollForItem scales the offset and may recentre before the slots are cleared
        // below.
        adjustScrollForItem(zoom + 1);
        
        // Clear all the tiles since we're about to re-download them
        for (int i = 0; i < tiles.length; ++i)
        {
            if (tiles[i] != null) 
                tiles[i].cancelLoad();
            tiles[i] = null; // release all references to the tiles
        }
        
        refreshDisplay(); // repaint
        return true;
    }
    
    // Zooms the map out
    protected final boolean handleStarKey()
    {
        // At the lower limit the zoom is held at 4.
        if (zoom <= 4)
        {
            zoom = 4;
            return true;
        }
        
        // Here the slots are released before the zoom changes, the reverse of handlePoundKey;
        // either way, no request made at the old zoom is kept.
        for (int i = 0; i < tiles.length; ++i)
        {
            if (tiles[i] != null) 
                tiles[i].cancelLoad();
            tiles[i] = null; // release all references to the tiles
        }
        
        adjustScrollForItem(zoom - 1);
        return true;
    }

    /**
     * Records the pen position and the offset at press time, which consumeDrag measures from, and
     * marks that no drag has happened yet.
     */
    public final boolean consumePress(int x, int y)
    {
        dragStartX = x; 
        dragStartY = y; 
        dragStartOffsetX = offsetX;
        dragStartOffsetY = offsetY;
        dragging2 = false;
        
        // Running rotateTiles here settles any offset left past a full view before a new drag
        // starts.
        rotateTiles();
        refreshDisplay();
        return false;
    }

    // Updates the map offset while the user drags
    public final boolean consumeDrag(int x, int y)
    {
        int dragOffsetX = dragStartX - x;
        int dragOffsetY = dragStartY - y;
            
        if (!adjusting)
        {
            // The map follows the pen: pressed at x 100 with offsetX 0, a pen at 130 gives
            // dragOffsetX -30 and offsetX 30.
            offsetX = dragStartOffsetX - dragOffsetX;
            offsetY = dragStartOffsetY - dragOffsetY;
        }
        
        // Re-paint screen
        dragging2 = true;
        refreshDisplay();
        return true;
    }

    /**
     * Treats a release with no drag in between as a tap: plus and minus zoom like the pound and
     * star keys, and a hit in buttons goes to navigator. A drag, or a tap that hits nothing, ends
     * the drag and lets rotateTiles settle the offset.
     */
    public final boolean consumeRelease(int x, int y)
    {
        if (!dragging2)
        {
            // Controls are tested first, so a tap on a zoom button never reaches buttons.
            for (int i = 0; i < controls.size(); ++i)
            {
                Widget w = (Widget)controls.elementAt(i);
                if (w.contains(x, y))
                {
                    if (w == plusButton)
                    {
                        handlePoundKey();
                        refreshDisplay();
                        return true;
                    }
                    else if (w == minusButton)
                    {
                        handleStarKey();
                        refreshDisplay();
                        return true;
                    }
                }
            }
            
            for (int i = 0; i < buttons.size(); ++i)
            {
                Widget w = (Widget)buttons.elementAt(i);
                if (w.contains(x, y))
                {
                    // Call parent Screen to handle event
                    navigator.handleEvent(new Message(19, w), 
                        null, null);
                    return true;
                }
            }
        }
      
        dragging2 = false;
        rotateTiles();
        refreshDisplay();
        return false;
    }

    // Paints the MapItem, including stitching together all the tiles
    protected final void paintItem(Graphics g, Bounds bounds)
    {
        // Both the screen's and the canvas's scroll positions are forced to 0 on every paint,
        // which keeps the map fixed in bounds.
        scrollY = 0;
        MainCanvas.scrollY = 0;
        MainCanvas.setTitleText(label);
        this.bounds = bounds;
        viewWidth = bounds.width;
        viewHeight = bounds.height;
        // Tile requests are sized by viewWidth and viewHeight, capped here at 512 by 360 pixels.
        if (viewWidth > 512) viewWidth = 512;
        if (viewHeight > 360) viewHeight = 360;
        
        // plusButton sits 5 pixels below the top of bounds, and minusButton sits 5 pixels below
        // plusButton.
        plusButton.setY(bounds.y + 5);
        minusButton.setY(bounds.y + plusButton.getBounds().height + 5 + 5);
        
        // Find which images do we need
        boolean[] showTile = new boolean[9];
        // Left column needs offsetX > 0, right column offsetX < 0 and middle column |offsetX| <
        // viewWidth; top row needs offsetY > 0, bottom row offsetY < 0 and middle row offsetY <
        // viewHeight. With viewWidth 240, offsetX 30 and offsetY -20 select slots 3, 4, 6 and 7.
        showTile[0] = (offsetX > 0 && Math.abs(offsetX) < (viewWidth << 1) && offsetY > 0);
        showTile[1] = (Math.abs(offsetX) < viewWidth && offsetY > 0);
        showTile[2] = (offsetX < 0 && Math.abs(offsetX) < (viewWidth << 1) && offsetY > 0);
        showTile[3] = (offsetX > 0 && Math.abs(offsetX) < (viewWidth << 1) && offsetY < viewHeight);
        showTile[4] = (Math.abs(offsetX) < viewWidth && offsetY < viewHeight);
        showTile[5] = (offsetX < 0 && Math.abs(offsetX) < (viewWidth << 1) && offsetY < viewHeight);
        showTile[6] = (offsetX > 0 && Math.abs(offsetX) < (viewWidth << 1) && offsetY < 0);
        showTile[7] = (Math.abs(offsetX) < viewWidth && offsetY < 0);
        showTile[8] = (offsetX < 0 && Math.abs(offsetX) < (viewWidth << 1) && offsetY < 0);

        double ll[];

        // Start to get all the tiles we might need
        if (showTile[0] && tiles[0] == null)
        {
            // Each slot's centre is the main centre moved by whole view sizes in pixels at the
            // current zoom, here -viewWidth and -viewHeight for the top left. The result's second
            // element pairs with centerX and its first with centerY.
            ll = MapUtils.unprojectMercator(centerX, centerY, -viewWidth, -viewHeight, zoom);
            switch (style)
            {
                case 0:
                    tiles[0] = new GoogleMapRequest(0, this, ll[1], ll[0], zoom, viewWidth, viewHeight);
                    break;
                case 1:
                    tiles[0] = new YandexMapRequest(0, this, ll[1], ll[0], zoom, viewWidth, viewHeight);
                    break;
                case 2:
                    tiles[0] = new OsmMapRequest(0, this, ll[1], ll[0], zoom, viewWidth, viewHeight);
                    break;
                case 3:
                    tiles[0] = new HereMapRequest(0, this, ll[1], ll[0], zoom, viewWidth, viewHeight);
                    break;
            }
            // startLoad runs once per new request, since a slot is only built while it is null.
            tiles[0].startLoad();
        }
        if (showTile[1] && tiles[1] == null)
        {
            // Slot 1 sits straight above, so only the centerX side changes and centerY is passed
            // through as is.
            ll = MapUtils.unprojectMercator(centerX, centerY, 0, -viewHeight, zoom);
            switch (style)
            {
                case 0:
                    tiles[1] = new GoogleMapRequest(1, this, ll[1], centerY, zoom, viewWidth, viewHeight);
                    break;
                case 1:
                    tiles[1] = new YandexMapRequest(1, this, ll[1], centerY, zoom, viewWidth, viewHeight);
                    break;
                case 2:
                    tiles[1] = new OsmMapRequest(1, this, ll[1], centerY, zoom, viewWidth, viewHeight);
                    break;
                case 3:
                    tiles[1] = new HereMapRequest(1, this, ll[1], centerY, zoom, viewWidth, viewHeight);
                    break;
            }
            tiles[1].startLoad();
        }
        if (showTile[2] && tiles[2] == null)
        {
            ll = MapUtils.unprojectMercator(centerX, centerY, viewWidth, -viewHeight, zoom);
            switch (style)
            {
                case 0:
                    tiles[2] = new GoogleMapRequest(2, this, ll[1], ll[0], zoom, viewWidth, viewHeight);
                    break;
                case 1:
                    tiles[2] = new YandexMapRequest(2, this, ll[1], ll[0], zoom, viewWidth, viewHeight);
                    break;
                case 2:
                    tiles[2] = new OsmMapRequest(2, this, ll[1], ll[0], zoom, viewWidth, viewHeight);
                    break;
                case 3:
                    tiles[2] = new HereMapRequest(2, this, ll[1], ll[0], zoom, viewWidth, viewHeight);
                    break;
            }
            tiles[2].startLoad();
        }
        if (showTile[3] && tiles[3] == null)
        {
            // Slot 3 sits straight to the left, so only the centerY side changes and centerX is
            // passed through.
            ll = MapUtils.unprojectMercator(centerX, centerY, -viewWidth, 0, zoom);
            switch (style)
            {
                case 0:
                    tiles[3] = new GoogleMapRequest(3, this, centerX, ll[0], zoom, viewWidth, viewHeight);
                    break;
                case 1:
                    tiles[3] = new YandexMapRequest(3, this, centerX, ll[0], zoom, viewWidth, viewHeight);
                    break;
                case 2:
                    tiles[3] = new OsmMapRequest(3, this, centerX, ll[0], zoom, viewWidth, viewHeight);
                    break;
                case 3:
                    tiles[3] = new HereMapRequest(3, this, centerX, ll[0], zoom, viewWidth, viewHeight);
                    break;
            }
            tiles[3].startLoad();
        }
        // Slot 4 is the view itself and needs no projection.
        if (showTile[4] && tiles[4] == null)
        {
            switch (style)
            {
                case 0:
                    tiles[4] = new GoogleMapRequest(4, this, centerX, centerY, zoom, viewWidth, viewHeight);
                    break;
                case 1:
                    tiles[4] = new YandexMapRequest(4, this, centerX, centerY, zoom, viewWidth, viewHeight);
                    break;
                case 2:
                    tiles[4] = new OsmMapRequest(4, this, centerX, centerY, zoom, viewWidth, viewHeight);
                    break;
                case 3:
                    tiles[4] = new HereMapRequest(4, this, centerX, centerY, zoom, viewWidth, viewHeight);
                    break;
            }
            tiles[4].startLoad();
        }
        if (showTile[5] && tiles[5] == null)
        {
            ll = MapUtils.unprojectMercator(centerX, centerY, viewWidth, 0, zoom);
            switch (style)
            {
                case 0:
                    tiles[5] = new GoogleMapRequest(5, this, centerX, ll[0], zoom, viewWidth, viewHeight);
                    break;
                case 1:
                    tiles[5] = new YandexMapRequest(5, this, centerX, ll[0], zoom, viewWidth, viewHeight);
                    break;
                case 2:
                    tiles[5] = new OsmMapRequest(5, this, centerX, ll[0], zoom, viewWidth, viewHeight);
                    break;
                case 3:
                    tiles[5] = new HereMapRequest(5, this, centerX, ll[0], zoom, viewWidth, viewHeight);
                    break;
            }
            tiles[5].startLoad();
        }
        if (showTile[6] && tiles[6] == null)
        {
            ll = MapUtils.unprojectMercator(centerX, centerY, -viewWidth, viewHeight, zoom);
            switch (style)
            {
                case 0:
                    tiles[6] = new GoogleMapRequest(6, this, ll[1], ll[0], zoom, viewWidth, viewHeight);
                    break;
                case 1:
                    tiles[6] = new YandexMapRequest(6, this, ll[1], ll[0], zoom, viewWidth, viewHeight);
                    break;
                case 2:
                    tiles[6] = new OsmMapRequest(6, this, ll[1], ll[0], zoom, viewWidth, viewHeight);
                    break;
                case 3:
                    tiles[6] = new HereMapRequest(6, this, ll[1], ll[0], zoom, viewWidth, viewHeight);
                    break;
            }
            tiles[6].startLoad();
        }
        if (showTile[7] && tiles[7] == null)
        {
            ll = MapUtils.unprojectMercator(centerX, centerY, 0, viewHeight, zoom);
            switch (style)
            {
                case 0:
                    tiles[7] = new GoogleMapRequest(7, this, ll[1], centerY, zoom, viewWidth, viewHeight);
                    break;
                case 1:
                    tiles[7] = new YandexMapRequest(7, this, ll[1], centerY, zoom, viewWidth, viewHeight);
                    break;
                case 2:
                    tiles[7] = new OsmMapRequest(7, this, ll[1], centerY, zoom, viewWidth, viewHeight);
                    break;
                case 3:
                    tiles[7] = new HereMapRequest(7, this, ll[1], centerY, zoom, viewWidth, viewHeight);
                    break;
            }
            tiles[7].startLoad();
        }
        if (showTile[8] && tiles[8] == null)
        {
            ll = MapUtils.unprojectMercator(centerX, centerY, viewWidth, viewHeight, zoom);
            switch (style)
            {
                case 0:
                    tiles[8] = new GoogleMapRequest(8, this, ll[1], ll[0], zoom, viewWidth, viewHeight);
                    break;
                case 1:
                    tiles[8] = new YandexMapRequest(8, this, ll[1], ll[0], zoom, viewWidth, viewHeight);
                    break;
                case 2:
                    tiles[8] = new OsmMapRequest(8, this, ll[1], ll[0], zoom, viewWidth, viewHeight);
                    break;
                case 3:
                    tiles[8] = new HereMapRequest(8, this, ll[1], ll[0], zoom, viewWidth, viewHeight);
                    break;
            }
            tiles[8].startLoad();
        }

        // Paint all the loaded tiles
        int x = offsetX, y = offsetY;

        // Slot k is drawn at bounds.x plus (k%3 - 1) times bounds.width plus offsetX, and at
        // bounds.y plus (k/3 - 1) times viewHeight plus offsetY; a slot with no image yet is
        // skipped.
        if (tiles[0] != null && tiles[0].image != null)
            g.drawImage(tiles[0].image, bounds.x - this.bounds.width + x, 
                bounds.y - viewHeight + y, Graphics.TOP|Graphics.LEFT);
        if (tiles[1] != null && tiles[1].image != null)
            g.drawImage(tiles[1].image, bounds.x + x, 
                bounds.y - viewHeight + y, Graphics.TOP|Graphics.LEFT);
        if (tiles[2] != null && tiles[2].image != null)
            g.drawImage(tiles[2].image, bounds.x + this.bounds.width + x, 
                bounds.y - viewHeight + y, Graphics.TOP|Graphics.LEFT);
        if (tiles[3] != null && tiles[3].image != null)
            g.drawImage(tiles[3].image, bounds.x - this.bounds.width + x, 
                bounds.y + y, Graphics.TOP|Graphics.LEFT);
        if (tiles[4] != null && tiles[4].image != null)
            g.drawImage(tiles[4].image, bounds.x + x, 
                bounds.y + y, Graphics.TOP|Graphics.LEFT);
        if (tiles[5] != null && tiles[5].image != null)
            g.drawImage(tiles[5].image, bounds.x + this.bounds.width + x, 
                bounds.y + y, Graphics.TOP|Graphics.LEFT);
        if (tiles[6] != null && tiles[6].image != null)
            g.drawImage(tiles[6].image, bounds.x - this.bounds.width + x, 
                bounds.y + this.viewHeight + y, Graphics.TOP|Graphics.LEFT);
        if (tiles[7] != null && tiles[7].image != null)
            g.drawImage(tiles[7].image, bounds.x + x, 
                bounds.y + viewHeight + y, Graphics.TOP|Graphics.LEFT);
        if (tiles[8] != null && tiles[8].image != null)
            g.drawImage(tiles[8].image, bounds.x + this.bounds.width + x, 
                bounds.y + this.viewHeight + y, Graphics.TOP|Graphics.LEFT);

        // Overlays and buttons are hidden while dragging, so only the tiles move with the pen.
        if (!dragging2)
        {
            for (int i = 0; i < overlays.size(); ++i)
            {
                Widget w = (Widget)overlays.elementAt(i);
                w.draw(g, bounds);
            }
        
            for (int i = 0; i < buttons.size(); ++i)
            {
                Widget w = (Widget)buttons.elementAt(i);
                w.draw(g, bounds);
            }
        }
        
        // Zoom buttons are drawn only on pointer devices, since only a tap in consumeRelease can
        // use them.
        if (MainCanvas.isPointerSupported())
        {
            for (int i = 0; i < controls.size(); ++i)
            {
                Widget w = (Widget)controls.elementAt(i);
                w.draw(g, bounds);
            }
        }
        
        // Draw a crosshair in the middle of the screen
        g.setColor(0);
        // Each arm of the 11-pixel crosshair is three lines, black, white and black, so it stays
        // visible on both light and dark map areas.
        g.drawLine(bounds.x + bounds.width / 2 - 5, bounds.y + bounds.height / 2 - 1, bounds.x + bounds.width / 2 + 5, bounds.y + bounds.height / 2 - 1);
        g.setColor(0xFFFFFF);
        g.drawLine(bounds.x + bounds.width / 2 - 5, bounds.y + bounds.height / 2, bounds.x + bounds.width / 2 + 5, bounds.y + bounds.height / 2);
        g.setColor(0);
        g.drawLine(bounds.x + bounds.width / 2 - 5, bounds.y + bounds.height / 2 + 1, bounds.x + bounds.width / 2 + 5, bounds.y + bounds.height / 2 + 1);
        g.drawLine(bounds.x + bounds.width / 2 - 1, bounds.y + bounds.height / 2 - 5, bounds.x + bounds.width / 2 - 1, bounds.y + bounds.height / 2 + 5);
        g.setColor(0xFFFFFF);
        g.drawLine(bounds.x + bounds.width / 2, bounds.y + bounds.height / 2 - 5, bounds.x + bounds.width / 2, bounds.y + bounds.height / 2 + 5);
        g.setColor(0);
        g.drawLine(bounds.x + bounds.width / 2 + 1, bounds.y + bounds.height / 2 - 5, bounds.x + bounds.width / 2 + 1, bounds.y + bounds.height / 2 + 5);
        
        if (statusText != null)
        {
            g.setColor(0xFFFF00);
            // The yellow box is exactly as wide and tall as the text in the current font, placed 2
            // * padding below the top of bounds.
            g.fillRect(bounds.x, bounds.y + (padding << 1), g.getFont().stringWidth(statusText), g.getFont().getHeight());
            g.setColor(0);
            g.drawString(statusText, bounds.x, bounds.y + (padding << 1), Graphics.TOP|Graphics.LEFT);
        }
         
        if (optionsMenu != null)
        {
            // The menu is laid out in 20-pixel units inside a 10-pixel margin. A 320 by 240 canvas
            // with header and footer of 30 gives size (320 - 80) / 20 = 12 and columns (240 - 20)
            // / 20 = 11, so the menu gets a 220 by 240 area.
            int size = (MainCanvas.instance.getHeight() - 
                (MainCanvas.headerHeight + MainCanvas.footerHeight + 20)) / 
                20;
            int columns = (MainCanvas.instance.getWidth() - 20) / 
                    20;
            optionsMenu.paintItem(g, new Bounds(10, MainCanvas.headerHeight + 
                10, columns * 20, size * 
                20));
        }
    }

    // Sets a status text overlay on screen
    public static void setStatusText(String text)
    {
        // Takes effect on the next paint of any MapView, as the field is static; nothing here
        // requests that repaint.
        statusText = text;
    }
    
    // When user scrolls the map, rotate tiles around, so that don't have to 
    // keep downloading the tiles constantly and to give impression of large map
    private synchronized void rotateTiles()
    {
        // Only one of the four branches runs per call, and each takes exactly one view size off,
        // so offsetY 400 with viewHeight 360 becomes 40. An offset past a full view in both
        // directions needs two calls to settle.
        adjusting = false;
        if (offsetY >= viewHeight) // Up
        {
            adjusting = true;
            setOffset(offsetX, offsetY - viewHeight);
            // The bottom row leaves the grid, so its pending loads are cancelled before its slots
            // are overwritten.
            if (tiles[6] != null) 
                tiles[6].cancelLoad();
            
            if (tiles[7] != null) 
                tiles[7].cancelLoad();

            if (tiles[8] != null) 
                tiles[8].cancelLoad();
  
            // Rows move down one, top to middle and middle to bottom, and the top row is emptied
            // for paintItem to refill.
            tiles[6] = tiles[3];
            tiles[3] = tiles[0];
            tiles[0] = null;
            tiles[7] = tiles[4];
            tiles[4] = tiles[1];
            tiles[1] = null;
            tiles[8] = tiles[5];
            tiles[5] = tiles[2];
            tiles[2] = null;
            
            // The new centre is the point slot 1 covered, one viewHeight up; setCenter then
            // cancels and releases all nine slots.
            setCenter(MapUtils.unprojectMercator(centerX, centerY, 0, -viewHeight, zoom)[1], centerY);
        }
        else if (offsetY <= -viewHeight) // Down
        {
            // Mirror of the branch above: the top row is cancelled, rows move up one, and the
            // bottom row is emptied.
            adjusting = true;
            setOffset(offsetX, offsetY + viewHeight);
            if (tiles[0] != null) 
                tiles[0].cancelLoad();
            
            if (tiles[1] != null) 
                tiles[1].cancelLoad();

            if (tiles[2] != null) 
                tiles[2].cancelLoad();
  
            tiles[0] = tiles[3];
            tiles[3] = tiles[6];
            tiles[6] = null;
            tiles[1] = tiles[4];
            tiles[4] = tiles[7];
            tiles[7] = null;
            tiles[2] = tiles[5];
            tiles[5] = tiles[8];
            tiles[8] = null;
            
            // Recentres on the point slot 7 covered, one viewHeight down.
            setCenter(MapUtils.unprojectMercator(centerX, centerY, 0, viewHeight, zoom)[1], centerY);
        }
        else if (offsetX <= -viewWidth) // Right
        {
            // The offset has reached -viewWidth, so the left column is cancelled, columns move
            // left one, and the right column is emptied.
            adjusting = true;
            setOffset(offsetX + viewWidth, offsetY);

            if (tiles[0] != null) 
                tiles[0].cancelLoad();
            
            if (tiles[3] != null) 
                tiles[3].cancelLoad();

            if (tiles[6] != null) 
                tiles[6].cancelLoad();
  
            tiles[0] = tiles[1];
            tiles[1] = tiles[2];
            tiles[2] = null;
            tiles[3] = tiles[4];
            tiles[4] = tiles[5];
            tiles[5] = null;
            tiles[6] = tiles[7];
            tiles[7] = tiles[8];
            tiles[8] = null;
            
            // A horizontal shift changes only the centerY side, so centerX is kept and the first
            // element of the result replaces centerY.
            double lonlat[] = MapUtils.unprojectMercator(centerX, centerY, viewWidth, 0, zoom);
            setCenter(centerX, lonlat[0]);
        }
        else if (offsetX >= viewWidth) // Left
        {
            // Mirror of the branch above: the right column is cancelled, columns move right one,
            // and the left column is emptied.
            adjusting = true;
            setOffset(offsetX - viewWidth, offsetY);

            if (tiles[2] != null) 
                tiles[2].cancelLoad();
            
            if (tiles[5] != null) 
                tiles[5].cancelLoad();

            if (tiles[8] != null) 
                tiles[8].cancelLoad();
  
            tiles[2] = tiles[1];
            tiles[1] = tiles[0];
            tiles[0] = null;
            tiles[5] = tiles[4];
            tiles[4] = tiles[3];
            tiles[3] = null;
            tiles[8] = tiles[7];
            tiles[7] = tiles[6];
            tiles[6] = null;
            
            // Recentres one viewWidth to the left, on the point slot 3 covered.
            double lonlat[] = MapUtils.unprojectMercator(centerX, centerY, -viewWidth, 0, zoom);
            setCenter(centerX, lonlat[0]);
        }
        // Cleared again on every exit, so consumeDrag only skips updates while one of the branches
        // above is running.
        adjusting = false;
    }
}
