package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;

/**
 * Choice group whose selection triggers the select command right away, with
 * simple multiple item selection.
 */

public final class ChoiceGroupItem extends ChoiceItem{
	/** Image of an unselected radio button. */
	public static Image radioOff;
	/** Image of a selected radio button. */
	public static Image radioOn;

	/** Image of an unchecked check box. */
	public static Image checkOff;

	/** Image of a checked check box. */
	public static Image checkOn;

	private TextItem titleLabel;

	/** Stores the manner in which selectable elements are to be presented. */
	public int choiceType;

	/** Prepares the item used to paint each element. */
	private ItemPreparer painter;

	/**
	 * Screen holding this group; used to scroll the selected element into
	 * view.
	 */
	public FormScreen scrollPane;

	/** Set on key input so the next paint may scroll the selection into view. */
	private boolean scrollPending;

	// ------------------------------------------------------------

	/**
	 * Create a new <code>ChoiceGroup</code> instance.
	 * 
	 * @param title
	 *            of the resulting group
	 * @param choiceType
	 *            orientation of content
	 * @param item
	 *            reference to the <code>Item</code> reference for event
	 *            dispatching
	 */
	public ChoiceGroupItem( final String title, final int choiceType, final Item item){
		super( title, item);
		setTitle( title);
		// Radio image size is 8% of the mean of width, height and the shorter side, with integer
		// division first. Example: 240x320 gives 800 / 3 = 266, times 0.08 is 21.
		final int s = (int)Math.floor((( MainCanvas.instance.getWidth() +  MainCanvas.instance.getHeight() + Math.min( MainCanvas.instance.getWidth(), MainCanvas.instance.getHeight()))/ 3)* .08);

		boolean isPointer = MainCanvas.isPointerSupported();
		
		// Images are static, shared by all groups and created only while null. Pointer devices get
		// blank s by s radio images that are drawn below; others load them from resources.
		try{
			if (isPointer){
				if( radioOff == null){
					radioOff = Image.createImage( s, s);
				}
			}
			else{
				if( radioOff == null){
					radioOff = Image.createImage( "/images/rb0.png");
				}
			}
			
			if (isPointer){
				if( radioOn == null){
					radioOn = Image.createImage( s, s);
				}
			}
			else{
				if( radioOn == null){
					radioOn = Image.createImage( "/images/rb1.png");
				}
			}

			if( checkOff == null){
				checkOff = Image.createImage( "/images/cb0.png");
			}

			if( checkOn == null){
				checkOn = Image.createImage( "/images/cb1.png");
			}
		}
		catch( final IOException ex){
			// Failing to load an image is not considered to be too major
		}

		// The following form a smooth radio button
		
		if (isPointer){
			try{
				Graphics g = radioOn.getGraphics();
				// Circles are centred at (offset, offset) with radius offset. Example: s 21 gives
				// offset 8, so the outer ring spans 0 to 16.
				int offset = radioOn.getHeight()/2 - 2;
				// Pure green fills the background as a key colour; those pixels turn transparent
				// below.
				g.setColor(0x00FF00);
				g.fillRect(0, 0, s, s);
				drawSoftCircle(g, offset, offset, offset, 0xFF0000, 0xaa0000);
				fillCircle(g, offset, offset, offset, 0xAAAAAA);
				fillCircle(g, offset, offset, offset -1, 0xeeeeee);
				drawCircleOutline(g, offset, offset, offset/2, 0xeeeeee);
				drawSoftCircle(g, offset, offset, offset/2, 0x000000, 0xcc0000);
				fillCircle(g, offset, offset, offset/2, 0xAAAAAA);
				fillCircle(g, offset, offset, offset/2 -1, 0x444444);
				int[]pixels = new int[s*s];
				radioOn.getRGB(pixels, 0, s, 0, 0, s, s);
				// Green background pixels become transparent
				for (int i = 0; i < pixels.length; i++){
					// The key colour and its two near variants become fully transparent. Every
					// other pixel loses 3 from its alpha, going from 0xFF to 0xFC.
					if (pixels[i] == 0xFF00FF00 || pixels[i] == 0xFF00FB00 || pixels[i] == 0xFF00FC00){
						pixels[i] = 0;
					}
					else{
						 pixels[i] -= 0x03000000;
					}
				}
				// Replaces the mutable image with an immutable one that keeps the alpha, so the
				// pixels must be read first.
				radioOn = Image.createRGBImage(pixels, s, s, true);
				// radioOff is still the blank mutable image, so it can still be drawn on.
				g = radioOff.getGraphics();
				g.setColor(0x00FF00);
				g.fillRect(0, 0, s, s);
				drawSoftCircle(g, offset, offset, offset, 0xFF0000, 0xaa0000);
				fillCircle(g, offset, offset, offset, 0xAAAAAA);
				fillCircle(g, offset, offset, offset -1, 0xeeeeee);
				drawCircleOutline(g, offset, offset, offset/2, 0xeeeeee);
				// Unlike radioOn, the inner ring uses one colour and there is no dark centre fill.
				drawSoftCircle(g, offset, offset, offset/2, 0xff0000, 0xff0000);
				fillCircle(g, offset, offset, offset/2, 0xAAAAAA);
				pixels = new int[s*s];
				radioOff.getRGB(pixels, 0, s, 0, 0, s, s);
				for (int i = 0; i < pixels.length; i++){
					if (pixels[i] == 0xFF00FF00 || pixels[i] == 0xFF00FB00 || pixels[i] == 0xFF00FC00){
						pixels[i] = 0;
					}
					else{
						 pixels[i] -= 0x03000000;
					}
				}
				radioOff = Image.createRGBImage(pixels, s, s, true);
			}
			catch( Exception e){
				// Only images still null are loaded here, and a second failure is ignored.
				try{
					// Failing to load an image is not considered to be too major
					if( radioOff == null){
						radioOff = Image.createImage( "/images/rb0.png");
					}

					if( radioOn == null){
						radioOn = Image.createImage( "/images/rb1.png");
					}
				}
				catch( Exception e2){}

			}
		}
		// Create the group panel which will display the elements
		this.choiceType = choiceType;
		this.item = item;
		elements = new SelectableList();
		// -1 means no row is highlighted.
		elements.setSelectedIndex( -1);
		painter = new TextCell();
	}// ChoiceGroup
		// ------------------------------------------------------------
	
	private void drawCircleOutline(Graphics graphics, int xCenter, int yCenter, int radius, int colour){
		// Walk one octant of the circle and mirror it eight ways
		int x = 0;
		// Walks one octant from the top point (0, radius) until x passes y, mirroring each point
		// eight ways. y steps down once xSquared plus ySquared passes radius squared plus radius.
		int y = radius;
		int ySquared = radius * radius;
		int xSquared = 0;
		int limit = ySquared + radius;
		while (y >= x) {
			// Each point becomes a 3 by 3 block, giving a ring about 3 px thick.
			drawDot(graphics, xCenter+x, yCenter+y, 0xeeeeee);
			drawDot(graphics, xCenter+x, yCenter-y, 0xeeeeee);
			drawDot(graphics, xCenter-x, yCenter+y, 0xeeeeee);
			drawDot(graphics, xCenter-x, yCenter-y, 0xeeeeee);
			drawDot(graphics, xCenter+y, yCenter+x, 0xeeeeee);
			drawDot(graphics, xCenter+y, yCenter-x, 0xeeeeee);
			drawDot(graphics, xCenter-y, yCenter+x, 0xeeeeee);
			drawDot(graphics, xCenter-y, yCenter-x, 0xeeeeee);

			// Update the loop variables
			xSquared = xSquared + x + x + 1;
			x++;
			if (xSquared + ySquared > limit){
				y--;
				ySquared = ySquared - y - y + 1;
			}
		}
	}//drawCircleOutline

	/**
	 * Sets only single pixels at the eight mirrored octant points, so it draws a one pixel ring,
	 * not a filled disc.
	 */
	private void fillCircle(Graphics graphics, int xCenter, int yCenter, int radius, int color){
		int x = 0;
		int y = radius;
		int ySquared = radius * radius;
		int xSquared = 0;
		int limit = ySquared + radius;
		while (y >= x){
			drawPixel(graphics, xCenter + x, yCenter + y, color);
			drawPixel(graphics, xCenter + x, yCenter - y, color);
			drawPixel(graphics, xCenter - x, yCenter + y, color);
			drawPixel(graphics, xCenter - x, yCenter - y, color);
			drawPixel(graphics, xCenter + y, yCenter + x, color);
			drawPixel(graphics, xCenter + y, yCenter - x, color);
			drawPixel(graphics, xCenter - y, yCenter + x, color);
			drawPixel(graphics, xCenter - y, yCenter - x, color);

			xSquared = xSquared + x + x + 1;
			x++;
			if (xSquared + ySquared > limit){
				y--;
				ySquared = ySquared - y - y + 1;
			}
		}
	}// fillCircle

	/**
	 * Fills the disc with horizontal lines shaded from color2 on the top row to color1 on the
	 * bottom row. The radius must not be 0, because it is used as a divisor.
	 */
	private void drawSoftCircle(Graphics graphics, int cx, int cy, int s, int color1, int color2){
		
		int x = 0;
		int y = s;
		int ySquared = s * s;
		int xSquared = 0;
		int limit = ySquared + s;
		while (y >= x){
			//draw a line for every wireframe line, using blending 
			drawBlendedLine(graphics, cx + x, cy - y, cx - x, cy - y, 255 * (s - y) / s/2, color1, color2);
			drawBlendedLine(graphics, cx + y, cy - x, cx - y, cy - x, 255 * (s - x) / s/2, color1, color2);
			drawBlendedLine(graphics, cx + y, cy + x, cx - y, cy + x, 255 - (255 * (s - x) / s/2), color1, color2);
			drawBlendedLine(graphics, cx + x, cy + y, cx - x, cy + y, 255 - (255 * (s - y) / s/2), color1, color2);

			// Update the loop variables
			xSquared = xSquared + x + x + 1;
			x++;
			if( xSquared + ySquared > limit){
				y--;
				ySquared = ySquared - y - y + 1;
			}
		}
	}//drawSoftCircle

	private static void drawPixel(Graphics graphics, int x, int y, int color){
		graphics.setColor(color);
		graphics.drawLine( x, y, x, y);
	}//drawPixel

	/**
	 * 3 by 3 block centred on (x, y).
	 */
	private static void drawDot(Graphics graphics, int x, int y, int color){
		graphics.setColor(color);
		graphics.drawLine( x - 1, y - 1, x + 1, y - 1);
		graphics.drawLine( x - 1, y, x + 1, y);
		graphics.drawLine( x - 1, y + 1, x + 1, y + 1);
	}//drawDot

	private static void drawBlendedLine(Graphics graphics, int x1, int y1, int x2, int y2, int alpha, int color1, int color2){
		// Blends the packed ints, keeps only the red byte and copies it into green and blue,
		// giving grey. Example: 0xFF0000 and 0xaa0000 at alpha 0 give 0xaa0000, drawn as 0xaaaaaa.
		int color = (color1 - ((color1 - color2) * (255 - alpha)) / 255);
		color &= 0xff0000;
		graphics.setColor( color + (color >> 8) + (color >> 16));
		graphics.drawLine( x1, y1, x2, y2);
	}//drawBlendedLine

	// ------------------------------------------------
	/**
	 * Helper method to obtain the number of elements contained in this panel.
	 * 
	 * @return number of elements in this item
	 */
	public final int size(){
		return elements.size();
	}// size
		// ------------------------------------------------------------

	/**
	 * Obtain a reference to the a text element.
	 * 
	 * @param index
	 *            of element
	 * @return string reference held at given index
	 */
	public final String getString( final int index){
		return ((ListElement)elements.getItem( index)).text;
	}// getString
		// ------------------------------------------------------------

	/**
	 * Obtain a reference to the an image.
	 * 
	 * @param index
	 *            of element, no checks are performed to ensure image has not
	 *            been set to null
	 * @return image reference held at given index
	 */
	public final Image getImage( final int index){
		return ((ListElement)elements.getItem( index)).image;
	}// getImage
		// ------------------------------------------------------------

	/**
	 * Insert a new element into the location specified.
	 * 
	 * @param elementNum
	 *            location to place element reference
	 */
	public final void insert( final int elementNum, final String text, final Image image){
		elements.insert( new ListElement( text, image), elementNum);
	}// insert
		// ------------------------------------------------------------

	/**
	 * Remove the indicated element from the list of selectable values.
	 * 
	 * @param elementNum
	 *            location of the element to remove
	 */
	public final void delete( final int elementNum){
		elements.remove( elementNum);
	}// delete
		// ------------------------------------------------------------

	/**
	 * Remove all elements from this <code>Choice</code>.
	 */
	public final void deleteAll(){
		elements.clear();
	}// deleteAll
		// ------------------------------------------------------------

	/**
	 * Replace the element at the specified location with a new element.
	 * 
	 * @param elementNum
	 *            location of the element to replace
	 * @param text
	 *            text to of the replacement element
	 * @param icon
	 *            image to associate with element
	 */
	public final void set( final int elementNum, final String text, final Image icon){
		elements.set( elementNum, new ListElement( text, icon));
	}// set
		// ------------------------------------------------------------

	/**
	 * Test to determine the current state of the selection flag against the
	 * indexed element.
	 * 
	 * @param elementNum
	 *            location of the element to perform query against.
	 * @return <code>true</code> indicates the element is selected,
	 *         <code>false</code> otherwise
	 */
	public final boolean isSelectedIndex( final int elementNum){
		return getElement( elementNum).selected;
	}// isSelectedIndex
		// ------------------------------------------------------------

	/**
	 * In the case of the <code>EXCLUSIVE</code> <code>ChoiceGroup</code>
	 * return the first selected index.
	 * 
	 * @return location of the first selected index in this group, -1 if none
	 */
	public final int getSelectedIndex(){
		// Only EXCLUSIVE and POPUP report a selection; MULTIPLE always gets -1.
		if( choiceType == Choice.EXCLUSIVE || choiceType == Choice.POPUP){
			for( int i = 0; i < elements.size(); i++){
				if( getElement( i).selected){
					return i;
				}
			}
		}

		// Select none by default
		return -1;
	}// getSelectedIndex
		// -----------------------------------------------------------------------------

	/**
	 * Compute the number of selected elements in this <code>Choice</code>.
	 * 
	 * @return number of element flagged as selected
	 */
	public final int getSelectedCount(){
		final boolean[] flags = new boolean[size()];
		int count = 0;
		for( int i = 0; i < size(); i++){
			flags[i] = getElement( i).selected;
			if( flags[i]){
				count++;
			}
		}
		return count;
	}// getSelectedCount
		// ------------------------------------------------------------------------------

	/**
	 * Set the selection flag against the element indexed.
	 * 
	 * @param elementNum
	 *            to toggle flag of
	 * @param select
	 *            <code>true</code> indicates the element is to be toggled
	 *            on, else clear
	 */
	public final void setSelectedIndex( final int elementNum, final boolean select){
		if( elementNum >= 0 && elementNum < elements.size()){
			// EXCLUSIVE and POPUP clear every flag first, so at most one element is selected, and
			// deselecting there leaves none. Indexes out of range are ignored.
			if( (choiceType == Choice.EXCLUSIVE) || (choiceType == Choice.POPUP)){
				for( int i = 0; i < elements.size(); i++){
					getElement( i).selected = false;
				}
			}
			getElement( elementNum).selected = select;
		}
	}// setSelectedIndex
		// ------------------------------------------------------------------------------

	/**
	 * Set the selection state for each of the elements in this container, in
	 * order.
	 * 
	 * @param selectedArray
	 *            containing the selection flags for the indexed element
	 */
	public final void setSelectedFlags( final boolean[] selectedArray){
		for( int i = 0; i < size(); i++){
			// The array must hold at least size() flags, or indexing past its end throws. Extra
			// entries are ignored.
			getElement( i).selected = selectedArray[i];
		}
	}// setSelectedFlags
		// ------------------------------------------------------------

	/**
	 * @param title
	 *            sets the title associated with this item
	 */
	public final void setTitle( final String title){
		this.title = title;
		// A new label is built on every call. Wrapping lets a long title span several lines.
		titleLabel = new TextItem( title);
		titleLabel.wrapping = true;
	}// setTitle
		// ------------------------------------------------------------

	/**
	 * @return the title associated with this item
	 */
	public final String getTitle(){
		return titleLabel.getText();
	}// getTitle
		// ------------------------------------------------------------

	public final ListElement getElement( final int index){
		return (ListElement)elements.getItem( index);
	}// getElement
		// ------------------------------------------------------------

	protected final void paintItem( final Graphics graphics, final Bounds bounds){
		this.bounds = bounds;
		// x is reset to 10 plus padding whatever was passed in, and the width shrinks by the same
		// amount.
		this.bounds.x = 10 + padding;
		this.bounds.width -= 10 + padding;
		// Temporary place holder for obtaining a view port for clipping
		final Bounds viewportBounds = new Bounds();
		viewportBounds.copyFrom( this.bounds);

		// Minimum row height on pointer devices: 16% of the mean used for the radio size. Example:
		// 240x320 gives 266 times 0.16, so 42.
		final int s = (int)Math.floor((( MainCanvas.instance.getWidth() +  MainCanvas.instance.getHeight() + Math.min( MainCanvas.instance.getWidth(), MainCanvas.instance.getHeight()))/ 3)* .16);
		graphics.setColor( 0x000000);

		// Position the title and display the field
		viewportBounds.height = titleLabel.bounds.height;
		titleLabel.paintItem( graphics, viewportBounds);
		BaseItem b = null;
		// Default top location for display text
		int y = this.bounds.y + titleLabel.bounds.height;
		// Render the strings
		for( int i = 0; i < elements.size(); i++){
			b = painter.prepare( this, elements.getItem( i), i, i == elements.getSelectedIndex());
			if( MainCanvas.isPointerSupported()){
				b.bounds.height = Math.max( s, b.bounds.height);
			}
			getElement( i).bounds.setBounds( this.bounds.x, y, this.bounds.width, b.bounds.height);
			y += b.bounds.height;

			// Every row gets bounds, which pointer hits rely on. Only rows overlapping the space
			// between header and footer after scrolling are painted.
			if( (getElement( i).bounds.y - scrollPane.scrollY <= MainCanvas.instance.getHeight() - MainCanvas.footerHeight && getElement( i).bounds.bottom() - scrollPane.scrollY >= MainCanvas.headerHeight)){
				b.paintItem( graphics, getElement( i).bounds);
			}

			if( elements.getSelectedIndex() == i){
				graphics.setColor( 0xffff00);
				// Stroke 1 is Graphics.DOTTED. The stroke is reset to SOLID afterwards so later
				// drawing is not dotted.
				graphics.setStrokeStyle( 1);
				graphics.drawRect( getElement( i).bounds.x, getElement( i).bounds.y + padding, getElement( i).bounds.width, getElement( i).bounds.height - (padding << 1));
				graphics.setStrokeStyle( 0);
			}
		}// for

		// Save final height
		this.bounds.height = y - this.bounds.y;
		Bounds r;
		int i = elements.getSelectedIndex();
		if( i >= 0 && selected && elements.size()>0){
			// Positive when the bottom of the highlighted row is below the footer. Scrolling by
			// that amount brings it back into view.
			int virtualSelectedY = getElement( i).bounds.bottom() - MainCanvas.scrollY - (MainCanvas.instance.getHeight() - MainCanvas.footerHeight);
			// Without a pointer this runs on every paint; with one, only after a key press.
			if( !MainCanvas.isPointerSupported() || scrollPending){
				// Scroll is adjusted only when this group is the screen's last item and the screen
				// holds more than one item.
				if( (virtualSelectedY > 0)&&(scrollPane.itemList.getSelectedIndex() == scrollPane.itemList.size()-1)&&(scrollPane.itemList.size() > 1)){
					scrollPending = false;
					scrollPane.scrollY += virtualSelectedY;
					refreshDisplay();
				} 
			}

			r = getElement( i).bounds;
			// If the row top is closer to the header than the title height, scroll up so the title
			// stays visible above it.
			virtualSelectedY = r.y - MainCanvas.headerHeight - MainCanvas.scrollY;

			if( !MainCanvas.isPointerSupported() || scrollPending == true){
				if( virtualSelectedY < titleLabel.bounds.height && scrollPane.itemList.getSelectedIndex() == scrollPane.itemList.size()-1&&(scrollPane.itemList.size() > 1)){
					scrollPending = false;
					scrollPane.scrollY += virtualSelectedY - titleLabel.bounds.height;
					refreshDisplay();

				}
			}
		}// if
	}// paintItem
		// ------------------------------------------------------------

	protected final void keyPressed( final int keyCode){
		// Set before the key is mapped, so even an unmapped key enables one scroll adjustment on
		// the next paint.
		scrollPending = true;
		int action = 0;
		try{
			action = MainCanvas.instance.getGameAction( keyCode);
		}
		catch( final IllegalArgumentException ia){
			// Keys with no game action change nothing and cause no repaint.
			return;
		}

		int selectedIndex = elements.getSelectedIndex();
		if( action == MainCanvas.UP){
			selectedIndex--;
			// Clamped at 0, so UP from -1 lands on row 0 even when the list is empty.
			if( selectedIndex < 0){
				selectedIndex = 0;
			}
			// These inherited flags record reaching the first row with UP and the last row with
			// DOWN.
			enabled = selectedIndex == 0;
			hidden = false;
		}
		else if( action == MainCanvas.DOWN){
			selectedIndex++;
			if( selectedIndex >= elements.size()){
				// On an empty list this leaves -1.
				selectedIndex = elements.size() - 1;
			}
			enabled = false;
			hidden = selectedIndex == elements.size() - 1;
		}
		else if( action == MainCanvas.FIRE){
			if( choiceType == Choice.MULTIPLE){
				setSelectedIndex( selectedIndex, selectedIndex >= 0 && !isSelectedIndex( selectedIndex));
			}
			else{
				setSelectedIndex( selectedIndex, true);
				// Single-choice groups send the select command from a thread 20 ms later, so this
				// handler repaints first.
				DelayedSelectThread thread = new DelayedSelectThread( this);
				thread.start();
			}

			// Notify the listener, if set
			if( itemStateListener != null){
				itemStateListener.itemStateChanged( item);
			}
		}

		// The highlighted row is kept apart from each element's selected flag.
		elements.setSelectedIndex( selectedIndex);
		refreshDisplay();
	}// keyPressed
		// ------------------------------------------------------------

	public final void relayout( final int w){
		titleLabel.layoutText( w);
		int y = bounds.y + titleLabel.bounds.height;

		BaseItem b;

		int s = (int)Math.floor((( MainCanvas.instance.getWidth() +  MainCanvas.instance.getHeight() + Math.min( MainCanvas.instance.getWidth(), MainCanvas.instance.getHeight()))/ 3)* .16);

		for( int i = 0; i < elements.size(); i++){
			b = painter.prepare( this, elements.getItem( i), i, i == elements.getSelectedIndex());
			if( MainCanvas.isPointerSupported()){
				b.bounds.height = Math.max( s, b.bounds.height);
			}
			getElement( i).bounds.setBounds( bounds.x, y, bounds.width, b.bounds.height);
			y += b.bounds.height;
		}// for

		bounds.height = y - bounds.y;
	}// relayout
		// ------------------------------------------------------------

	public final void onVisibilityChanged( final boolean topChoice){
		if( topChoice){
			elements.setSelectedIndex( 0);
			return;
		}

		elements.setSelectedIndex( elements.size() - 1);
	}// onVisibilityChanged
		// ------------------------------------------------------------

	public final void onHide(){
		elements.setSelectedIndex( -1);
	}// onHide
		// ------------------------------------------------------------

	public final void setItemStateListener( final ItemStateListener listener){
		itemStateListener = listener;
	}// setItemStateListener
		// ------------------------------------------------------------

	protected final void pointerPressed( final int x, final int y){
		final Bounds listBounds = new Bounds();

		for( int i = 0; i < elements.size(); i++){
			listBounds.copyFrom( getElement( i).bounds);
			// The comparisons are strict, so a point on a row's edge hits nothing. Row y is
			// shifted by the scroll to match screen coordinates.
			if( x > listBounds.x && x < listBounds.x + listBounds.width){
				if( y > listBounds.y - MainCanvas.scrollY && y < listBounds.y + listBounds.height - MainCanvas.scrollY){
					// In MULTIPLE mode a first tap only highlights a row; a tap on the already
					// highlighted row toggles it.
					boolean considerSelect = elements.getSelectedIndex() == i;
					elements.setSelectedIndex( i);

					if( elements.getSelectedIndex() == i){
						if( choiceType == Choice.MULTIPLE){
							if( considerSelect){
								setSelectedIndex( i, !isSelectedIndex( i));
								if( itemStateListener != null){
									itemStateListener.itemStateChanged( item);
								}
							}
						}
						else{
							setSelectedIndex( i, true);
							refreshDisplay();
							if( itemStateListener != null){
								itemStateListener.itemStateChanged( item);
							}
							final DelayedTapSelectThread thread = new DelayedTapSelectThread( this);
							thread.start();
						}
					}
					// Only the first row hit is handled.
					break;
				}
			}
		}

		// The superclass handler runs for every tap, whether a row was hit or not.
		super.pointerPressed( x, y);
	}// pointerPressed
		// ------------------------------------------------------------

	public final int appendWithLabel( String labelText2, Image image2, String actualText){
		elements.add(new ListElement(labelText2, image2, actualText));
		// Returns the new element count, so the added element's index is one less.
		return size();
	}//appendWithLabel

	public final String getSelectedString(){
		if (choiceType == Choice.MULTIPLE){
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < elements.size(); i++){
				if (isSelectedIndex(i)){
					if (buffer.length() > 0){
						buffer.append(',');
					}
					// Subtexts of the selected elements are joined by commas in list order; the
					// result is empty when none is selected.
					buffer.append(((ListElement)elements.getItem( i)).subtext);
				}
			}
			return buffer.toString();
		}
		// Otherwise returns the subtext of the highlighted row.
		return ((ListElement)elements.getItem( elements.getSelectedIndex())).subtext;
	}//getSelectedString
		// ------------------------------------------------------------
} // class ChoiceGroupItem
  // ============================================================
