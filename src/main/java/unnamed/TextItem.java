/*
 * Holds a string, breaks it into display lines that fit a pixel width, and paints them in one of
 * several styles, optionally beside an icon and a second image. setText or setLabelAndText store
 * the text and call layoutText, which has layoutLines fill lineStarts and lineLengths, turns them
 * into the lines Vector of substrings and sets bounds.height from the line count and icon height.
 * paintItem picks a drawing path from image, icon, drawsText, outlined and framed. On focused
 * paths, a line too wide for the item starts one shared static timer task, and paints shift the
 * text by the static selectOffset. openLink hands the text to the platform.
 */
package unnamed;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TextItem extends BaseItem
{
	/**
	 * Drawn on its own when text is null; otherwise drawn next to icon, and paintWithIcon moves it
	 * into icon when icon is null.
	 */
	private Image image;
	
	/**
	 * Horizontal pixel shift added to the x of focused lines on the scrolling paths; static, so
	 * all items share it, and stopScrolling resets it to 0.
	 */
	public static int selectOffset;

	/**
	 * setText and setLabelAndText replace null with "", but the image constructor leaves it null,
	 * which is what the image-only branch of paintItem tests for.
	 */
	private String text;
	
	/**
	 * When non-null, paintItem goes through paintWithIcon, and layoutText narrows the wrap width
	 * by its width.
	 */
	Image icon;
	/**
	 * Measures characters for wrapping and the scroll checks; set from MainCanvas.currentFont when
	 * constructed.
	 */
	Font font;
	public boolean focused;
	public boolean highlighted2;
	boolean bordered=false;

	/**
	 * When non-null, the framed and icon paths draw two rows: text on top and subtext below.
	 */
	private String styledLabel;
	private String subtext;
	/**
	 * Style that MainCanvas.findStyle finds at the start of the label; its font, and its index
	 * used as a colour, draw the unfocused subtext.
	 */
	private StyledFont textStyle;
	/**
	 * Filled behind outlined items only after setBackgroundColor has set hasBackground.
	 */
	protected int backgroundColor=0xffffff;

	private boolean hasBackground;
	
	/**
	 * Static, so one timer and at most one active task serve every item; startScrolling creates
	 * them lazily.
	 */
	public static Timer scrollTimer;
	public static TimerTask scrollTask;
	/**
	 * Milliseconds between runs of the scroll task, which first runs 1000 ms after scheduling.
	 */
	public int scrollPeriod=50;
	
	static boolean scrollFrozen;
	
	/**
	 * In the outlined path 0 and 1 align left, 2 right and 3 centre; the image-only path treats 1
	 * as left, 2 as right and any other value as centre.
	 */
	private int alignment;

	/**
	 * -1 means unset; any other value overrides the text colour in paintItem2.
	 */
	int foreground=-1;
	
	public boolean outlined;
	
	/**
	 * Clip in force before this item painted, restored after the framed and icon paths.
	 */
	int savedClipX;
	int savedClipY;
	int savedClipWidth;
	int savedClipHeight;
	
	public boolean framed;
	
	boolean solid;
	/**
	 * Cached font height, kept in step with font by the constructors and setFont; line spacing and
	 * item heights are built from it.
	 */
	private int lineHeight;

	int linkMode;//0=text 2=link
	
	public boolean drawsText;

	/**
	 * Substrings produced by layoutText; every text path paints these, one per lineHeight step.
	 */
	Vector lines;

	/**
	 * True splits text over as many lines as the width needs; false keeps it as one line, which
	 * focused paths scroll sideways.
	 */
	public boolean wrapping = true;

	/**
	 * With dirtyLayout, lets layoutText skip work when neither width nor text changed since the
	 * last layout.
	 */
	private int lastWidth = 0;

	private boolean dirtyLayout = true;

	/**
	 * Start offset into text of each line, written by layoutLines; lineLengths holds the matching
	 * lengths.
	 */
	private int[] lineStarts;

	private int[] lineLengths;

	private int lineCount = 0;
  
	public TextItem(String text)
	{
		// Uses bounds.width as it is now; a width of 0 makes layoutText return at once, so lines
		// stay empty until a later layout call.
		initialize(text);
	}
	
	public TextItem(String text, StringItemWrapper wrapper)
	{
		initialize(text);
		// Stores the wrapper in the item field inherited from BaseItem.
		item=wrapper;
	}
	/**
	 * Leaves text null, so paintItem draws the image alone with no text.
	 */
	public TextItem(final Image icon)
	{ 
		lines = new Vector();
		
		font = MainCanvas.currentFont;
		lineHeight = font.getHeight();
		
		this.image = icon;
	}

	private void initialize(String text)
	{
		lines = new Vector();
		setText(text,bounds.width);
		
		font = MainCanvas.currentFont;
		lineHeight = font.getHeight();
	}

    public final void setImage(Image aImage)
    {
        image = aImage;
        
        // Height becomes exactly the image height, with no padding added.
        if (image!=null)
        	bounds.height=image.getHeight();
    }
    
    public final Image getImage()
    {
        return image;
    }

	public void setAlignment(int aAlignment)
	{
		alignment = aAlignment;
	}

	public final synchronized void openLink()
	{
		String link;
		try
		{
			link=text.trim();
			boolean success = DisplayManager.midlet.platformRequest(link);
			if (success)
				DisplayManager.stop();
			else
			{
				boolean shouldKill = link.endsWith(".jad")||link.endsWith(".jar")||link.endsWith("load.html")||link.endsWith("load.php")||link.endsWith("load.cgi")||link.endsWith("load/");
				if (shouldKill)
					DisplayManager.stop();
			}
			return;
		}
		catch (ConnectionNotFoundException e)
		{
			e.printStackTrace();
			// ignore
		}
	}
	
    public final void setForeground(int color)
    {
    	foreground=color;
    }
    
    /**
     * Keeps lineHeight in step but does not mark the layout dirty, so line breaks change only
     * after the text or width changes.
     */
    public final void setFont(Font aFont)
    {
        font = aFont;
        lineHeight = font.getHeight();
    }

	public int getAlignment()
	{
		return alignment;
	}

	public void setBackgroundColor(int aBackgroundColor)
	{
		hasBackground = true;
		backgroundColor = aBackgroundColor;
	}
    
	/**
	 * Paints call this again and again; a task is scheduled only when none is active, so repeats
	 * do nothing until stopScrolling clears scrollTask.
	 */
	public void startScrolling(final String aText)
	{
		if (scrollTimer==null)
			scrollTimer = new Timer();

		if (scrollTask==null)
		{
			scrollTask = new TextScrollTask(this, aText);
			scrollTimer.schedule(scrollTask, 1000L, scrollPeriod);
	    }
	}

	/**
	 * Clears scrollTask after cancelling it so the next startScrolling can schedule a new task;
	 * any Throwable from cancel is ignored.
	 */
	public static void stopScrolling()
	{
		selectOffset=0;
		if (!scrollFrozen)
			selectOffset=0;
		
		if (scrollTask!=null)
		{
			try
			{
				scrollTask.cancel();
				scrollTask=null;
			}
			catch (Throwable t)
			{
				//ignore
			}
		}
	}
	
	/**
	 * Chooses a drawing path: image alone, plain text (drawsText or paintItem2), or paintWithIcon
	 * when either icon or image is set with text.
	 */
	protected void paintItem(Graphics g, Bounds bounds)
	{
		g.setFont(MainCanvas.currentFont);//set default font

		// an image without text is drawn on its own, placed by the alignment
		if ((image != null) && (text == null))
		{
			// Alignment 1 puts the image 20 px in from the left, 2 puts it 2*padding from the
			// right edge, anything else centres it; all are vertically centred.
			if (alignment == 1)
				g.drawImage(image, bounds.x + 20, bounds.y + bounds.height/2, Graphics.LEFT | Graphics.VCENTER);
			else if (alignment == 2)
				g.drawImage(image, bounds.x + bounds.width - (padding<<1), bounds.y + bounds.height/2, Graphics.RIGHT | Graphics.VCENTER);
			else
				g.drawImage(image, bounds.x + bounds.width/2 + 1, bounds.y + bounds.height/2, Graphics.HCENTER | Graphics.VCENTER);
			return;
		}

		// Without icon or image, drawsText selects the clipped, vertically centred style;
		// otherwise paintItem2 draws the rest.
		if ((icon == null) && (image == null))
		{
			if(drawsText)
			{
				savedClipX = g.getClipX();
				savedClipY = g.getClipY();				
				savedClipWidth = g.getClipWidth();
				savedClipHeight = g.getClipHeight();
				g.setClip(bounds.x, bounds.y, bounds.width, bounds.height);				
				
			   	// Focused items get a darkened fill, a border and a one-pixel highlight line just
			   	// below the top, then white text.
			   	if(focused)
			   	{
			   		g.setColor(TextUtils.shiftColorBrightness(MainCanvas.colorGrayDark,-10));
					g.fillRect(bounds.x, bounds.y, bounds.width-1, bounds.height);
					g.setColor(MainCanvas.colorGrayDark);
					g.drawRect(bounds.x, bounds.y, bounds.width-1, bounds.height);
    			   	g.setColor(TextUtils.shiftColorBrightness(MainCanvas.colorGrayDark,-10));
	    		   	g.drawLine(bounds.x, bounds.y+1, bounds.x + bounds.width-1, bounds.y+1);
					g.setColor(MainCanvas.colorWhite);
			   	}
			   	else
			   		g.setColor(0x000000);
				
			   	
				int yPos = 0;
			   	if (!focused || wrapping)
			   	{
				   	for (int i = 0; i < lines.size(); i++)
				   	{
				   		String line = (String) lines.elementAt(i);
				   		int x = (int)(bounds.x)+padding;
				   		int y = (int)(bounds.y) + yPos;
						// The first line is offset so one line sits centred: with height 40 and
						// lineHeight 16, y is bounds.y + 12 + padding.
						g.drawString(line, x, y+(bounds.height/2-lineHeight/2)+padding, Graphics.LEFT | Graphics.TOP);
						yPos += lineHeight;
				   	}
				}
			   	else
			   	{
				   	for (int i = 0; i < lines.size(); i++)
				   	{
				   		String line = (String) lines.elementAt(i);				   	
					   	font.stringWidth(line);
				   		
				   		int x=(bounds.width)-padding;
				   		// Focused single-line text is shifted by selectOffset so the scroll task
				   		// can slide it through the clip.
				   		g.drawString(line, (int)(bounds.x)+selectOffset+padding, (int)(bounds.y) + yPos+(bounds.height/2-lineHeight/2)+padding, Graphics.LEFT | Graphics.TOP);
						yPos += lineHeight;
				   	}			   		
			   	}
			}
			else
			   	paintItem2(g, bounds);
		}
		else
		{
			paintWithIcon(g, bounds);
		}
	}

	/**
	 * Draws outlined items, unframed plain lines, or framed boxes; colours are set in layers, with
	 * outlined forcing black and foreground overriding both.
	 */
	public void paintItem2(Graphics g, Bounds bounds)
	{
		if(!focused)
		{
		   g.setColor(255,255,255);
		}
		else
		{
		   g.setColor(0x000000);
		}
		
		if(!outlined && focused)
		{
			// Focused, non-outlined items get a black bar inset by padding at top and bottom,
			// behind the white text set below.
			g.fillRect(bounds.x, bounds.y+padding, bounds.width, bounds.height-(padding<<1));
		}
		
		if(focused)
		   g.setColor(255,255,255);
		else
		   g.setColor(0x000000);
		
		if(outlined)
		   g.setColor(0x000000);
		
		if (foreground!=-1)
			g.setColor(foreground);
		
		// A dotted focus rectangle marks focused outlined items unless solid is set.
		if(outlined&&focused&&!solid)
		{
			g.setStrokeStyle(Graphics.DOTTED);
			g.drawRect(bounds.x, bounds.y+padding, bounds.width, bounds.height-(padding<<1));
			g.setStrokeStyle(Graphics.SOLID); 
		}
		if(outlined)
		{
			if (hasBackground)
			{
				int oldColor = g.getColor();
				g.setColor(backgroundColor);
				g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
				g.setColor(oldColor);
			}
			if ((text != null)&&(text.trim().startsWith("http://")||text.trim().startsWith("https://")||text.trim().startsWith("tel:")))
			{
				g.setColor(0xff);
				g.setFont(MainCanvas.underlinedMediumFont);
				linkMode=2;
			}
			else
			{
				linkMode=0;
				g.setFont(font);
			}
		   	
			int yPos = 0;
			for (int i = 0; i < lines.size(); i++)
		   	{
		   		String line = (String) lines.elementAt(i);
	
		   		// stop once the lines are below the visible screen
		   		if ((MainCanvas.screen instanceof FormScreen) && (bounds.y + yPos+padding-((FormScreen)MainCanvas.screen).scrollY > MainCanvas.instance.getHeight()))
		   		{
		   			break;
		   		}
		   		
	    		switch (alignment)
	    		{
	    			case 0:
	    			case 1:
	    			{
				   		// Left-aligned lines are drawn only when their bottom lies at or below the
				   		// top of the scrolled form.
				   		if (bounds.y + yPos+padding+lineHeight-((FormScreen)MainCanvas.screen).scrollY>=0)
				   			g.drawString(line, (int)(bounds.x)+padding, (int)(bounds.y) + yPos+padding, Graphics.LEFT | Graphics.TOP);
	    				break;
	    			}
	    			case 2:
	    			{
	    				g.drawString(line, (int)(bounds.x)+(int)(bounds.width)-padding, (int)(bounds.y) + yPos+padding, Graphics.RIGHT|Graphics.TOP);
	    				break;
	    			}
	    			case 3:
	    			{
	    				g.drawString(line, (int)(bounds.x)+bounds.width/2, (int)(bounds.y) + yPos+padding, Graphics.HCENTER|Graphics.TOP);
	    				break;
	    			}
	    		}
		   		yPos += lineHeight;
		   	}
		}
		else
		{
		   	if(!framed)
		   	{
			   	int yPos = 0;
			   	if(!focused) 
			   	{
				   	for (int i = 0; i < lines.size(); i++)
				   	{
				   		String line = (String) lines.elementAt(i);
				   		g.drawString(line, (int)(bounds.x)+padding, (int)(bounds.y) + yPos+padding, Graphics.LEFT | Graphics.TOP);
						yPos += lineHeight;
				   	}
			   	}
			   	else
			   	{
				   	for (int i = 0; i < lines.size(); i++)
				   	{
				   		String line = (String) lines.elementAt(i);				   	
					   	// A line wider than the item less padding starts the shared scroll task
					   	// with that line; a line that fits stops it.
					   	if (font.stringWidth(line) > bounds.width-padding)
					   	{
					   		startScrolling(line);
					   	}
					   	else
					   	{
				   			stopScrolling();
					   	}
				   		
				   		g.drawString(line, (int)(bounds.x)+selectOffset+padding, (int)(bounds.y) + yPos+padding, Graphics.LEFT | Graphics.TOP);
						yPos += lineHeight;
				   	}			   		
			   	}			   	
		   	}
		   	else
		   	{
				savedClipX = g.getClipX();
				savedClipY = g.getClipY();				
				savedClipWidth = g.getClipWidth();
				savedClipHeight = g.getClipHeight();
				// One extra pixel of height keeps the bottom border visible, since drawRect with
				// height bounds.height reaches bounds.y + bounds.height.
				g.setClip(bounds.x, bounds.y, bounds.width, bounds.height+1);
		    	if(focused)
		    	{
		    		g.setColor(MainCanvas.colorGrayDark);
					g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
					g.setColor(MainCanvas.colorAccent);
					g.drawRect(bounds.x, bounds.y, bounds.width-1, bounds.height);
		    	}
		    	else
		    	{
				   	g.setColor(MainCanvas.colorBright);
				   	g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
					g.setColor(MainCanvas.colorAccent);
					g.drawRect(bounds.x, bounds.y, bounds.width-1, bounds.height);
		    	}
		    	
		    	if(focused)
		    		g.setColor(MainCanvas.colorWhite);
		    	else
		    		g.setColor(0x000000);
		    	
		    	if (focused)
		    	{
					// Focused boxes clip to the inner area so scrolled text cannot run over the
					// frame.
					g.setClip(bounds.x+padding, bounds.y+padding, bounds.width-(padding<<1), bounds.height-(padding<<1));
		    	}
		    	
		    	// Two rows: the text bottom sits at a quarter of the height, the subtext at three
		    	// quarters; with height 48, lineHeight 16 and padding 2, bottoms fall at y+22 and
		    	// y+44.
		    	if(styledLabel!=null)
		    	{
				   	if(focused)
				   	{
					   	// Measured with the Graphics font, which is the font in effect on the
					   	// Graphics at this point.
					   	if (g.getFont().stringWidth(text) > bounds.width-padding)
					   		startScrolling(text);
					   	else
				   			stopScrolling();
				   		
			   			g.drawString(text, (bounds.x)+selectOffset+(padding*3), (bounds.y) + (bounds.height/4)+(lineHeight/2)+padding, Graphics.LEFT | Graphics.BOTTOM);
				   	}
				   	else
				   		g.drawString(text, (bounds.x)+(padding*3), (bounds.y) + (bounds.height/4)+(lineHeight/2)+padding, Graphics.LEFT | Graphics.BOTTOM);
		    	
					if(focused)
					{
						g.setColor(0xffffff);
					}
					else
					{
						g.setColor(0);
					}
		
					// With a style, unfocused subtext uses the style's index as colour and its
					// font; focused subtext is light grey.
					if(textStyle != null)
					{
						if(focused)
						{
							g.setColor(0xcccccc);
						}
						else
						{
							g.setColor(textStyle.index);
						}
						
						g.setFont(textStyle.font);
					}
					
					g.drawString(subtext, (bounds.x)+(padding*3), (bounds.y) + (bounds.height/2)+(bounds.height/4)+((lineHeight)/2), Graphics.LEFT | Graphics.BOTTOM);
		    	}
		    	else				   	
		    	{
			   		int yPos = 0;
			   		
				   	// Only focused non-wrapping text scrolls; the else branch draws every line
				   	// without offset.
				   	if (focused && !wrapping)
				   	{
					   	for (int i = 0; i < lines.size(); i++)
					   	{
					   		String line = (String) lines.elementAt(i);				   	
						   	if (font.stringWidth(line) > bounds.width-padding)
						   	{
						   		startScrolling(line);
						   	}
						   	else
						   	{
					   			stopScrolling();
						   	}
					   		
					   		g.drawString(line, (bounds.x)+selectOffset+(padding*3), (bounds.y)+yPos+(bounds.height/2-lineHeight/2), Graphics.LEFT | Graphics.TOP);
							yPos += lineHeight;
					   	}			   		
				   	}
				   	else
				   	{
					   	for (int i = 0; i < lines.size(); i++)
					   	{
					   		String line = (String) lines.elementAt(i);
					   		g.drawString(line, (bounds.x)+(padding*3), (bounds.y) + yPos+(bounds.height/2-lineHeight/2), Graphics.LEFT | Graphics.TOP);
							yPos += lineHeight;
					   	}
				   	}
		    	}
		    	
		    	// Restores the clip that was saved before the frame was drawn.
		    	g.setClip(savedClipX, savedClipY, savedClipWidth, savedClipHeight);
		   	}
		}
	}

	/**
	 * Draws the icon at the left with text clipped to its right; when only image is set it becomes
	 * the icon for good, and image is cleared.
	 */
	public void paintWithIcon(Graphics g, Bounds bounds)
	{
		if ((icon == null) && (image != null))
		{
			icon=image;
			image = null;
		}
		// Extra text offset for a second image; zero unless both icon and image are set.
		int imageWidth= (image==null)?0:image.getWidth();
		
		savedClipX = g.getClipX();
		savedClipY = g.getClipY();				
		savedClipWidth = g.getClipWidth();
		savedClipHeight = g.getClipHeight();
				
		if(!focused)
		{
		   g.setColor(255,255,255);
		}
		else
		{
			g.setColor(TextUtils.shiftColorBrightness(MainCanvas.colorMain,50));
		}			
		
		// Focused framed items get the same darkened box and highlight line as the drawsText path.
		if(focused&&framed)
		{
			g.setColor(TextUtils.shiftColorBrightness(MainCanvas.colorGrayDark,-10));
			g.fillRect(bounds.x, bounds.y, bounds.width-1, bounds.height);
			g.setColor(MainCanvas.colorGrayDark);
			g.drawRect(bounds.x, bounds.y, bounds.width-1, bounds.height);
    	   	g.setColor(TextUtils.shiftColorBrightness(MainCanvas.colorGrayDark,-10));
    		   	g.drawLine(bounds.x, bounds.y+1, bounds.x + bounds.width-1, bounds.y+1);
		
		}
		
		if(focused&&framed)
			g.setColor(MainCanvas.colorWhite);
	   	else
	   		g.setColor(0x000000);
		
		if(focused && outlined)
		{
			g.setStrokeStyle(Graphics.DOTTED);
			g.drawRect(bounds.x, bounds.y+padding, bounds.width, bounds.height-(padding<<1));
			g.setStrokeStyle(Graphics.SOLID); 
		}
		
		// Text is clipped to start right of the icon and image, inside padding at top and bottom.
		g.setClip((bounds.x)+imageWidth+icon.getWidth()+padding, (bounds.y)+padding, (bounds.width)-(icon.getWidth())-(padding<<1), (bounds.height)-(padding<<1));
    	
    	if (styledLabel!=null)
    	{
    		g.drawString(text, (bounds.x)+imageWidth+icon.getWidth()+(padding*3), (bounds.y) + (bounds.height/4)+(lineHeight/2)+padding, Graphics.LEFT | Graphics.BOTTOM);
	
    		if(focused)
    		{
    			g.setColor(0xffffff);
    		}
    		else
    		{
    			g.setColor(0);
    		}

    		if(textStyle != null)
    		{
    			if(focused)
    			{
    				g.setColor(0xcccccc);
    			}
    			else
    			{
    				g.setColor(textStyle.index);
    			}
    			
    			g.setFont(textStyle.font);
    		}
    		
    		g.drawString(subtext, (bounds.x)+imageWidth+icon.getWidth()+(padding*3), (bounds.y) + (bounds.height/2)+(bounds.height/4)+((lineHeight)/2), Graphics.LEFT | Graphics.BOTTOM);
    	}
    	else if (focused)
    	{
	   		int yPos = 0;
		   	for (int i = 0; i < lines.size(); i++)
		   	{
		   		String line = (String) lines.elementAt(i);				   	
			   	// The fit test for focused lines subtracts the icon width, since text sits beside
			   	// it.
			   	if (font.stringWidth(line) > (bounds.width-icon.getWidth()-padding))
			   	{
			   		startScrolling(line);
			   	}
			   	else
			   	{
		   			stopScrolling();
			   	}
			   		
		   		g.drawString(line, (bounds.x)+imageWidth+selectOffset+icon.getWidth()+(padding*3), (bounds.y)+yPos+(bounds.height/2-lineHeight/2), Graphics.LEFT | Graphics.TOP);
				yPos += lineHeight;
		   	}			   		
    	}
    	else
    	{
	   		int yPos = 0;
		   	for (int i = 0; i < lines.size(); i++)
		   	{
		   		String line = (String) lines.elementAt(i);
		   		g.drawString(line, (bounds.x)+imageWidth+icon.getWidth()+(padding*3), (bounds.y) + yPos+(bounds.height/2-lineHeight/2), Graphics.LEFT | Graphics.TOP);
				yPos += lineHeight;
		   	}
    	}
		// The clip is restored before drawing the icon and image so they are not cut by the text
		// area.
		g.setClip(savedClipX, savedClipY, savedClipWidth, savedClipHeight);
    	
		g.drawImage(icon, (bounds.x)+padding, (bounds.y)+(bounds.height/2), Graphics.LEFT|Graphics.VCENTER);
		
		if(image!=null)
			g.drawImage(image, (bounds.x)+icon.getWidth()+(padding<<1), (bounds.y)+(bounds.height/2)+2, Graphics.LEFT|Graphics.VCENTER);
	}

    /**
     * Grows the height to icon height plus 2*padding only when the icon is taller than the current
     * height, then to at least one line plus padding; lineHeight 16 and padding 2 give at least
     * 20.
     */
    public final void setIcon(Image aIcon)
    {
        icon = aIcon;
        
        if(icon!=null)
        {
        	if(icon.getHeight()>bounds.height)
        		bounds.height = icon.getHeight()+(padding<<1);
        }
           	
        if((lineHeight+(padding<<1))>bounds.height)
        {
	   		bounds.height=(lineHeight+(padding<<1));
        }
    }

    public final void setText(String aText, int width)
	{
		// Compares references, so a different String with equal contents still marks the layout
		// dirty.
		if (text!=aText)
			dirtyLayout = true;
    	
		text = aText;
		// Plain text drops any label, so framed and icon paths use the line layout.
		styledLabel = null;
		subtext = null;

		if (text==null)
			text="";
		
        this.layoutText(width);
	}  
	
    public final void setLabelAndText(String aLabel, String aText, int width)
	{
    	// Same label and text references mean nothing changed, so layout is skipped.
    	if ((styledLabel==aLabel)&&(text==aText))
    		return;

    	dirtyLayout = true;
    	
		if (aLabel==null)
		{
			setText(aText,width);
			return;
		}

		text = aText;
		styledLabel = aLabel;
		textStyle = MainCanvas.findStyle(aLabel.toCharArray(), 0);
		
		if(textStyle != null)
		{
			// Skips 3 characters plus the style's text; a style text of length 4 makes subtext
			// start at index 7.
			subtext = aLabel.substring(3 + textStyle.text.length());
		}
		else
			subtext = aLabel;

		if (text==null)
			text="";
		
        this.layoutText(width);
	}

	/**
	 * Returns early for width 0 or an unchanged width with clean text; for empty text only
	 * lastWidth changes, while lines, height and dirtyLayout keep their values.
	 */
	public synchronized void layoutText(int width)
	{
		if (width == 0)
			return;

	    if (lastWidth == width && !dirtyLayout)
	        return;

	    lastWidth = width;

		if((text != null) && !(text.equals("")))
		{
			if (wrapping)
			{
				int w = 0;

				// The wrap width leaves room for the icon and padding.
				if (icon != null)
					w = width - icon.getWidth() - padding;
				else
					w = width - padding;

				layoutLines(w, font);
				int th = 0;
				lines = new Vector();
				for (int i = 0; i < lineCount; i++)
				{
					try
					{
						// A failing substring is logged and skipped, but th still counts that
						// line, so the height keeps its slot.
						lines.addElement(text.substring(lineStarts[i], lineStarts[i]+lineLengths[i]));
					}
					catch (StringIndexOutOfBoundsException e)
					{
						Logger.log("error in resolveStringArray IndexOutOfBounds: OK len:"+text.length()+" S:"+lineStarts[i]+"-"+(lineStarts[i]+lineLengths[i])+" ("+lineLengths[i]+") ["+i+"]/"+lineCount+"="+lineStarts.length+'='+lineLengths.length+"?");
					}
					th+=lineHeight;
				}
					
				int thi = (icon != null) ? icon.getHeight() : 0;
				// Height is the taller of icon and text plus 2*padding: 3 lines of 16 with a 32 px
				// icon and padding 2 give max(36, 52) = 52.
				bounds.height = Math.max(thi + (padding << 1), th + (padding << 1));
			}
			else
			{
				if (!text.equals(""))
				{
					// Non-wrapping text takes one line, or two when a label adds the subtext row;
					// an icon can raise it to icon height plus 2*padding.
					if(styledLabel!=null)
						bounds.height = lineHeight<<1;
					else
						bounds.height = lineHeight;
				
					int thi = (icon != null) ? icon.getHeight() : 0;
					bounds.height = Math.max(thi + (padding << 1), bounds.height);
					
					lines = new Vector();
					lines.addElement(text);
				}
				else
				{
					int height = lineHeight;
				}
			}

			// Cleared only when non-empty text was laid out.
			dirtyLayout = false;
		}
	}

	protected final void pointerPressed(int x, int y)
	{
		super.pointerPressed(x, y);
	}

	public final String getText()
	{
		return text;
	}
	
	/**
	 * Breaks a string into lines no wider than maxWidth with the same rules as layoutLines,
	 * returning the substrings; maxWidth must be above zero because it is a divisor.
	 */
	public static Vector wrapText(String toWrap, int maxWidth, Font font)
	{
		// initial guess at the number of lines; the arrays grow if needed
		int vectorlen = 1 + 2 * font.stringWidth(toWrap) / maxWidth; 
				
		int lineWidth = 0;
		int pos = 0;
		int lineBreak = 0;
		int lineStart = 0;
		int lineNum = 0;
		Vector t = new Vector();
				
		String text = toWrap;
		
		try
		{
			
			int[] lineStartsB = new int[vectorlen];
			int[] lineLengthsB = new int[vectorlen];
	
			/**
			 * Standard algorithm is run through the string char by char.
			 */
			//process the entire sentence into an array of starts and lengths
			while(pos < text.length())
			{
				//the current character
				char character = text.charAt(pos);
				//add the width of the new character
				lineWidth+=font.charWidth(character);
	
				/**
				 * This cascades into the new line creation if line is too long, or CR or LF
				 */
				if(lineWidth <= maxWidth && (!(character =='\r')) && (!(character =='\n')))
				{
					// A break candidate falls just after punctuation or a space, so that character
					// stays at the end of the current line.
					switch(character)
					{
						case ',': case '.': case ')': case ':': case '-': case ';': case '=': case '!':case '?':
							lineBreak = pos+1;
							break;
						case ' ':
							lineBreak = pos+1;
							break;
						default:
					} // switch
				}
				else
				{
					// With no break candidate since the line start, or a CR or LF within the
					// width, the line is cut before pos; otherwise it ends at the last candidate
					// and pos rewinds there. For "hello world" overflowing at the r, lineBreak is
					// 6 and the line is "hello ".
					if (lineBreak==lineStart||(lineWidth<=maxWidth))
					{
						lineStartsB[lineNum] = lineStart;
						lineLengthsB[lineNum] = pos-lineStart;
					}
					else
					{
						lineStartsB[lineNum] = lineStart;
						lineLengthsB[lineNum] = lineBreak - lineStart;
						pos = lineBreak;
					}

					lineNum++;

					// Arrays double when full, keeping the lineNum entries already stored.
					if(lineNum >= lineStartsB.length)
					{
						int[] tempStarts = new int[lineStartsB.length << 1];
						int[] tempLengths = new int[lineStartsB.length << 1];
						System.arraycopy(lineStartsB, 0, tempStarts, 0, lineNum);
						System.arraycopy(lineLengthsB, 0, tempLengths, 0, lineNum);
						lineStartsB = tempStarts;
						lineLengthsB = tempLengths;
					}
	
					// One separator at the start of the next line is consumed, so a break at a
					// space or line end does not begin the next line with it; a CR LF pair goes
					// whole.
					if (text.startsWith("\r\n", pos))
						pos++;
					if((pos < text.length()) && ((text.charAt(pos) == ' ') ||
													(text.charAt(pos) == '\r') ||
													(text.charAt(pos) == '\b') ||
													(text.charAt(pos) == '\n')))
					{
						pos++;
	                }

					lineStart = pos;
					lineBreak = pos;
					// The new line's width starts at the width of the character that closed the
					// previous line.
					lineWidth = font.charWidth(character);
				}
				pos++;
			}
			
			// Whatever remains from lineStart to the end becomes the last line.
			lineStartsB[lineNum] = lineStart;
			lineLengthsB[lineNum] = pos - lineStart;
			lineNum++;
	
			/**
			 * A last line that runs past the end of the text is emptied.
			 */
			if((lineStart+lineLengthsB[lineNum-1]) > text.length())
			{
				lineStartsB[lineNum-1] = 0;
				lineLengthsB[lineNum-1] = 0;
			}
			
			/**
			 * A last line of a single character is merged into the line before it, when no
			 * separator was consumed between them.
			 */
			if(lineNum > 1)
			{
				// For lines (0,3) and (3,1), 0+3 equals 3, so the second is folded in and the
				// first becomes length 4.
				if(lineLengthsB[lineNum-1] == 1 && lineStartsB[lineNum-2] + lineLengthsB[lineNum-2] == lineStartsB[lineNum-1])
				{
					lineLengthsB[lineNum-2] += 1;
					lineStartsB[lineNum-1] = 0;
					lineLengthsB[lineNum-1] = 0;
					lineNum--;
				}
			}
	
			// Arrays are trimmed to lineNum before substrings are taken.
			int[] lineStartsC = new int[lineNum];
			int[] lineLengthsC = new int[lineNum];
			System.arraycopy(lineStartsB, 0, lineStartsC, 0, lineNum);
			System.arraycopy(lineLengthsB, 0, lineLengthsC, 0, lineNum);
	
			int[] lineStarts = lineStartsC;
			int[] lineLengths = lineLengthsC;
	
			for (int i = 0; i < lineNum; i++)
			{
				t.addElement(toWrap.substring(lineStarts[i], (lineStarts[i]+lineLengths[i])));
			}
	
			return t; // return the vector
		}
		
		catch(ArrayIndexOutOfBoundsException ae)
		{
		}

		// An index error before the final loop leaves t empty.
		return t;
	}

	/**
	 * Fills lineStarts, lineLengths and lineCount for this item's text; arrays start at 300 slots
	 * and double as needed.
	 */
	private synchronized void layoutLines(int width, Font font)
	{
		try
		{
			lineStarts = new int[300];
			lineLengths = new int[300];
		
			lineCount = 0;
			String text = this.text;
			
			int lineWidth = 0;
			int pos = 0;
			int lineBreak = 0;
			int lineStart = 0;
			
			// One pixel is taken off, so a line must end at least one pixel short of the given
			// width.
			width-=1;
		
			/**
			 * Standard algorithm is run through the string char by char.
			 */
			//process the entire sentence into an array of starts and lengths
			while(pos < text.length())
			{
				//the current character
				char character = text.charAt(pos);
				//add the width of the new character
				lineWidth+=font.charWidth(character);
		
		
				/**
				 * This cascades into the new line creation if line is too long, or CR or LF
				 */
				if(lineWidth <= width && (!(character =='\r')) && (!(character =='\n')))
				{
					switch(character)
					{
						case ',':case '.':case ')':case ':':case '-':case ';':case '=':case '!':case '?':
							lineBreak = pos+1;
							break;
						case ' ':
							lineBreak = pos+1;
							break;
					} // switch
				}
				else
				{
					// Same choice as in wrapText: hard cut before pos, or rewind to the last break
					// candidate.
					if (lineBreak==lineStart||(lineWidth<=width))
					{
						lineStarts[lineCount] = lineStart;
						lineLengths[lineCount] = pos-lineStart;
					}
					else
					{
						lineStarts[lineCount] = lineStart;
						lineLengths[lineCount] = lineBreak - lineStart;
						pos = lineBreak;
					}
		
					lineCount++;

					if(lineCount >= lineStarts.length)
					{
						int[] tempStarts = new int[lineStarts.length << 1];
						int[] tempLengths = new int[lineStarts.length << 1];
						System.arraycopy(lineStarts, 0, tempStarts, 0, lineCount);
						System.arraycopy(lineLengths, 0, tempLengths, 0, lineCount);
						lineStarts = tempStarts;
						lineLengths = tempLengths;
					}
			
					int sHeight=font.getHeight();
					int offset = lineHeight * lineCount;

					// A CR or LF at the break, with the LF of a CR LF pair, begins no line.
					if (text.charAt(pos) == '\r' || text.charAt(pos) == '\n')
					{
						if (text.startsWith("\r\n", pos))
							pos++;
						// lineWidth restarts at 0 because the new line holds no characters yet,
						// and continue skips the pos++ below since pos already points at its first
						// character.
						lineStart = lineBreak = ++pos;
						lineWidth = 0;
						continue;
					}
		
					// Otherwise the new line starts at pos, counting the closing character's
					// width, as in wrapText.
					lineStart = pos;
					lineBreak = pos;
					lineWidth = font.charWidth(character);
				}
				pos++;
			}
	
			lineStarts[lineCount] = lineStart;
			lineLengths[lineCount] = pos - lineStart;
			lineCount++;
	
			/**
			 * A last line that runs past the end of the text is emptied.
			 */
			if((lineStart + lineLengths[lineCount-1]) > text.length())
			{
				lineStarts[lineCount-1] = 0;
				lineLengths[lineCount-1] = 0;
			}
			
			/**
			 * A last line of a single character is merged into the line before it, when no
			 * separator was consumed between them.
			 */
			if(lineCount > 1)
			{
				if(lineLengths[lineCount-1] == 1 && lineStarts[lineCount-2] + lineLengths[lineCount-2] == lineStarts[lineCount-1])
				{
					lineLengths[lineCount-2] += 1;
					lineStarts[lineCount-1] = 0;
					lineLengths[lineCount-1] = 0;
					lineCount--;
				}
			}
			
			int theight=font.getHeight();
			int toffset=lineHeight * lineCount;
			
			// Trimming makes both array lengths equal lineCount, which layoutText reads.
			int[] lineStartsC = new int[lineCount];
			int[] lineLengthsC = new int[lineCount];
			System.arraycopy(lineStarts, 0, lineStartsC, 0, lineCount);
			System.arraycopy(lineLengths, 0, lineLengthsC, 0, lineCount);
	
			lineStarts = lineStartsC;
			lineLengths = lineLengthsC;
		} catch (ArrayIndexOutOfBoundsException e)
		{
			
		}
	}

}
