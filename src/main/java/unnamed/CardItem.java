/*
 * Draws one card entry as a selectable canvas item: a filled box, an accent outline, a brand image
 * chosen by searching the card text for keywords, a black title, an optional status line coloured
 * by the status code, and a disclosure arrow. The brand images load once into static fields shared
 * by all instances, and the largest image width and height found steer where the image and text
 * go. Label and key painting both set a colour and then call drawCard, which saves and restores
 * the clip. Activation goes to the listener when one is set, otherwise to the command listener.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CardItem extends SelectableItem
{

    /**
     * Static so each image is loaded at most once per class, by the first constructor that finds
     * it null; a failed load leaves it null, and later constructors try again.
     */
    private static Image visaImage;
    private static Image mastercardImage;
    private static Image maestroImage;
    private static Image amexImage;
    private static Image uecImage;
    private static Image personalAccountImage;
    private static Image addCardImage;
    private static Image defaultCardImage;
    /**
     * Largest width and height among the images loaded so far; each successful load can only raise
     * them, and they stay zero if none load.
     */
    private static int maxImageWidth;
    private static int maxImageHeight;

    /**
     * Text searched case-insensitively for brand keywords in drawCard; null selects the default
     * image.
     */
    private String  cardNumber;
    private Card  owner;
    private String  title;
    /**
     * Status code that picks colours and layout in drawCard; in two-line layout it is also drawn
     * as the second line.
     */
    private String  status;

    public 
        CardItem ( final Card owner ) 
    {
        this.owner = owner;
    
        if ( CardItem.visaImage == null )
        {
            try
            {
                // A load failure is swallowed, so a missing resource just leaves that image null,
                // and drawCard then draws no image and moves the title left.
                CardItem.visaImage = Image.createImage ( "/images/visa.png" );
                
                CardItem.maxImageWidth   = Math.max ( CardItem.maxImageWidth,   CardItem.visaImage.getWidth ( ) );
                CardItem.maxImageHeight  = Math.max ( CardItem.maxImageHeight,  CardItem.visaImage.getHeight ( ) );
            }
            
            catch ( final IOException e )
            {
                /* nothing to do */
            }
        }
        
        if ( CardItem.mastercardImage == null )
        {
            try
            {
                CardItem.mastercardImage = Image.createImage ( "/images/mastercard.png" );
                
                CardItem.maxImageWidth   = Math.max ( CardItem.maxImageWidth,   CardItem.mastercardImage.getWidth ( ) );
                CardItem.maxImageHeight  = Math.max ( CardItem.maxImageHeight,  CardItem.mastercardImage.getHeight ( ) );
            }
            
            catch ( final IOException e )
            {
                /* nothing to do */
            }
        }        
        
        if ( CardItem.maestroImage == null )
        {
            try
            {
                CardItem.maestroImage = Image.createImage ( "/images/maestro.png" );
                
                CardItem.maxImageWidth   = Math.max ( CardItem.maxImageWidth,   CardItem.maestroImage.getWidth ( ) );
                CardItem.maxImageHeight  = Math.max ( CardItem.maxImageHeight,  CardItem.maestroImage.getHeight ( ) );
            }
            
            catch ( final IOException e )
            {
                /* nothing to do */
            }
        } 
        
        if ( CardItem.amexImage == null )
        {
            try
            {
                CardItem.amexImage = Image.createImage ( "/images/ae.png" );
                
                CardItem.maxImageWidth   = Math.max ( CardItem.maxImageWidth,   CardItem.amexImage.getWidth ( ) );
                CardItem.maxImageHeight  = Math.max ( CardItem.maxImageHeight,  CardItem.amexImage.getHeight ( ) );
            }
            
            catch ( final IOException e )
            {
                /* nothing to do */
            }
        } 
        
        if ( CardItem.uecImage == null )
        {
            try
            {
                CardItem.uecImage = Image.createImage ( "/images/ueccard.png" );
                
                CardItem.maxImageWidth   = Math.max ( CardItem.maxImageWidth,   CardItem.uecImage.getWidth ( ) );
                CardItem.maxImageHeight  = Math.max ( CardItem.maxImageHeight,  CardItem.uecImage.getHeight ( ) );
            }
            
            catch ( final IOException e )
            {
                /* nothing to do */
            }
        } 
        
        if ( CardItem.personalAccountImage == null )
        {
            try
            {
                CardItem.personalAccountImage = Image.createImage ( "/images/ls.png" );
                
                CardItem.maxImageWidth   = Math.max ( CardItem.maxImageWidth,   CardItem.personalAccountImage.getWidth ( ) );
                CardItem.maxImageHeight  = Math.max ( CardItem.maxImageHeight,  CardItem.personalAccountImage.getHeight ( ) );
            }
            
            catch ( final IOException e )
            {
                /* nothing to do */
            }
        }
        
        if ( CardItem.addCardImage == null )
        {
            try
            {
                CardItem.addCardImage = Image.createImage ( "/images/ad.png" );
                
                CardItem.maxImageWidth   = Math.max ( CardItem.maxImageWidth,   CardItem.addCardImage.getWidth ( ) );
                CardItem.maxImageHeight  = Math.max ( CardItem.maxImageHeight,  CardItem.addCardImage.getHeight ( ) );
            }
            
            catch ( final IOException e )
            {
                /* nothing to do */
            }
        }
        
        if ( CardItem.defaultCardImage == null )
        {
            try
            {
                CardItem.defaultCardImage = Image.createImage ( "/images/defaultcard.png" );
                
                CardItem.maxImageWidth   = Math.max ( CardItem.maxImageWidth,   CardItem.defaultCardImage.getWidth ( ) );
                CardItem.maxImageHeight  = Math.max ( CardItem.maxImageHeight,  CardItem.defaultCardImage.getHeight ( ) );
            }
            
            catch ( final IOException e )
            {
                /* nothing to do */
            }
        }  
        
        // All three texts start null; with a null cardNumber drawCard picks the default image.
        this.title        = null;
        this.cardNumber   = null;
        this.status       = null;
        
        // One line of the smaller font sets the content height, which drawCard uses to size the
        // image rows and to step from title to status.
        contentHeight = font2.getHeight ( );
        initialized = true;
    }

    
    /**
     * The colour must be set before drawCard, because its first fill uses the current colour: any
     * nonzero state gets the shadow colour, state 0 the normal background.
     */
    protected final void paintLabel ( final Graphics g, final Bounds b )
    {
        if ( state != 0 )
        {
        	g.setColor ( colorShadow );
        }
        
        else 
        {
        	g.setColor ( colorBackground );
        }
        
        this.drawCard ( g, b );
    }
    
    
    /**
     * Key painting always uses the normal background, whatever the state.
     */
    protected final void paintKey ( final Graphics g, final Bounds b )
    {
        g.setColor ( colorBackground );
        this.drawCard ( g, b );
    }
        
   
    /**
     * Does nothing without a command. With a listener, only the listener is notified. If that
     * call, or the command listener call in the no-listener branch, throws an Exception, the
     * command listener is called again as a fallback, and an exception from the fallback
     * propagates.
     */
    public final void activate ( )
    {
    	if ( this.command != null )
    	{
        	try
        	{
    	        if ( listener != null )
    	        {
    	        	( listener ).onItemChanged ( this );
    	        }
    	        else
    	        {
    	        	this.commandListener.commandAction ( this.command, this.displayable );
    	        }
        	}
        	
        	catch ( final Exception e )
        	{
        		this.commandListener.commandAction ( this.command, this.displayable );
        	}
    	}
    }
    

    /**
     * Returns the Card given at construction.
     */
    public final Element getSelectedElement ( )
    {
    	return this.owner;
    }
    
    
    public final String getSummary ( )
    {
        return null;
    }


    
    private void 
        drawCard ( final Graphics g, final Bounds b )
        {
            g.setFont ( font2 );
            
            // Saves the caller's clip so it can be restored at the end.
            final int clipX = g.getClipX ( );
            final int clipY = g.getClipY ( );
            final int clipWidth = g.getClipWidth ( );
            final int clipHeight = g.getClipHeight ( );
            
            // The item clip is one pixel taller than the bounds so the outline's bottom edge at
            // b.y + b.height, drawn by drawRect, stays visible.
            g.setClip ( b.x, b.y, b.width, b.height + 1 );
            g.fillRect ( b.x, b.y, b.width, b.height );
            
            g.setColor ( MainCanvas.colorAccent );
            
            // State 3 draws the outline one pixel shorter, so its bottom edge sits inside the
            // bounds rather than on the extra clip row.
            if ( state != 3 )
            {
                g.drawRect ( b.x, b.y, b.width - 1, b.height );
            }
            
            else 
            {
                g.drawRect ( b.x, b.y, b.width - 1, b.height - 1 );
            }
            
            Image cardImage;
            
            // Keywords are tried in this order and the first match wins: "Visa Electron" contains
            // visa and gets the Visa image, but "MasterCard Maestro" gets the Mastercard image
            // because mastercard is tested before maestro. Null or unmatched text falls through to
            // the default image.
            if ( this.cardNumber != null && this.cardNumber.toLowerCase ( ).indexOf ( "uec" ) != -1 )
            {
                cardImage = CardItem.uecImage;
            }
                
            else if ( this.cardNumber != null && this.cardNumber.toLowerCase ( ).indexOf ( "mastercard" ) != -1 )
            {
                cardImage = CardItem.mastercardImage;
            }
            
            else if ( this.cardNumber != null && this.cardNumber.toLowerCase ( ).indexOf ( "american" ) != -1 )
            {
                cardImage = CardItem.amexImage;
            }
            
            else if ( this.cardNumber != null && this.cardNumber.toLowerCase ( ).indexOf ( "maestro" ) != -1 )
            {
                cardImage = CardItem.maestroImage;
            }
            
            else if ( this.cardNumber != null && ( this.cardNumber.toLowerCase ( ).indexOf ( ( "visa" ) ) != -1 
                    || this.cardNumber.toLowerCase ( ).indexOf ( ( "electron" ) ) != -1 ) )
            {
                cardImage = CardItem.visaImage;
            }
            
            else if ( this.cardNumber != null && this.cardNumber.toLowerCase ( ).indexOf ( ( "Лицевой счет" ) ) != -1 )
            {
                cardImage = CardItem.personalAccountImage;
            }
            
            else if ( this.cardNumber != null && this.cardNumber.toLowerCase ( ).indexOf ( ( "Добавить карту" ) ) != -1 )
            {
                cardImage = CardItem.addCardImage;
            }
            
            else
            {
                cardImage = CardItem.defaultCardImage;
            }
            
            // Defaults used for a null or unlisted status: normal text colour, two-line layout, no
            // filled block.
            int textColor = colorText;
            int fillColor = colorDisabled;
            // Mode 1 draws only the title, centred vertically; mode 2 draws the title lower down
            // with the status line under it.
            int mode = 2;
            boolean fillBlock = false;    
            
            // LS and AD use the single-line layout with no block. The other listed codes fill a
            // block and use two lines: C and CV use the normal text on the disabled colour, CNA
            // the highlight on the accent, and the blocked and expired codes border-coloured text
            // on black.
            if ( "LS".equals ( status ) )
            {
                textColor = colorText;
                fillColor = colorDisabled;
                mode = 1;
                fillBlock = false;
            }
            
            else if ( "C".equals ( status ) )
            {
                textColor = colorText;
                fillColor = colorDisabled;
                mode = 2;
                fillBlock = true;    
            }
            
            else if ( "CNA".equals ( status ) )
            {
                textColor = colorHighlight;
                fillColor = colorAccent;
                mode = 2;
                fillBlock = true;
            }
            
            else if ( "CBLOCKED".equals ( status ) )
            {
                textColor = colorBorder;
                fillColor = 0x0;
                mode = 2;
                fillBlock = true;
            }    
            
            else if ( "CEXP".equals ( status ) )
            {
                textColor = colorBorder;
                fillColor = 0x0;
                mode = 2;
                fillBlock = true;
            } 
            
            else if ( "CV".equals ( status ) )
            {
                textColor = colorText;
                fillColor = colorDisabled;
                mode = 2;
                fillBlock = true;
            }
            
            else if ( "CVEXP".equals ( status ) )
            {
                textColor = colorBorder;
                fillColor = 0x0;
                mode = 2;
                fillBlock = true;
            }
    
            else if ( "AD".equals ( status ) )
            {
                textColor = colorText;
                fillColor = colorDisabled;
                mode = 1;
                fillBlock = false;    
            }
            
            // The block is an itemWidth-wide strip at the item's left edge, full item height;
            // image and text always start to its right, so itemWidth is the left offset even when
            // no block is drawn.
            if ( fillBlock )
            {
                g.setColor ( fillColor );
                g.fillRect ( b.x, b.y, CardItem.itemWidth, b.height );
            }
            
            /* card image, vertically centred on the image rows */
            double factor;
            // imageFactor is how many content-height rows the tallest image spans, rounded up, and
            // the image centre sits half that many rows below the top padding; for example
            // maxImageHeight 30 and contentHeight 14 give 2.14, so imageFactor 3 and the centre at
            // b.y + padding + 21.
            int imageFactor = ( int ) Math.ceil ( factor = ( ( double ) maxImageHeight / contentHeight ) );
            
            if ( cardImage != null )
            {
                g.drawImage ( cardImage, 
                                (b.x + CardItem.itemWidth  + this.padding),
                                (b.y + this.padding + ( ( (contentHeight * imageFactor) >> 1 ) ) ),
                                Graphics.VCENTER | Graphics.LEFT
                                );
            }
    
            else 
            {
                // Zero marks that no image was drawn, so the title starts right after the
                // itemWidth offset without leaving room for an image.
                imageFactor = 0;
            }
            
            // The title is always black, whatever the status.
            g.setColor ( 0 );
            
            // In two-line mode the title top sits itemWidth pixels below the item top; mode 1
            // centres one line instead, so a height of 40 with contentHeight 14 puts the title top
            // at b.y + 20 - 7 = b.y + 13.
            int dropY = CardItem.itemWidth;
            
            /* draw title header */

            g.drawString ( title, 
                                ( b.x + CardItem.itemWidth + ( imageFactor > 0 ? maxImageWidth : 0 ) + ( this.padding << 1 ) ), 
                                ( mode == 2 ? ( b.y + dropY ) : ( b.y + (b.height / 2 - contentHeight / 2) ) ), 
                                    Graphics.TOP | Graphics.LEFT );
            
            // Steps one line plus padding down, so the status line starts below the title; with
            // itemWidth 4, contentHeight 14 and padding 2 the title is at b.y + 4 and the status
            // at b.y + 20.
            dropY += (contentHeight + this.padding);
            
            
            if ( mode == 2 && status != null )
            {
                g.setColor ( textColor );
                g.drawString ( status.toString ( ), 
                                ( b.x + CardItem.itemWidth + ( imageFactor > 1 ? maxImageWidth : 0 ) + ( this.padding << 1 ) ), 
                                    ( b.y + dropY ), 
                                        Graphics.TOP | Graphics.LEFT );
            }
            
    
            /* draw disclosure indicator */
            final int mindx = b.x + b.width - ( this.padding << 1 );
            final int mindy = ( b.y + (b.height / 2) );
            
            // The arrow is right-aligned twice the padding in from the right edge and centred
            // vertically; state 1 shows the down arrow, state 2 the right arrow, and any other
            // state shows none.
            if ( ( state ) == 1 )
            {
                g.drawImage ( MainCanvas.downArrowImage, mindx, mindy, Graphics.VCENTER | Graphics.RIGHT );
            }
            
            else if ( ( state ) == 2 )
            {
                g.drawImage ( MainCanvas.rightArrowImage, mindx, mindy, Graphics.VCENTER | Graphics.RIGHT );
            }
            
            // Restores the caller's clip so later painting is not confined to this item.
            g.setClip ( clipX, clipY, clipWidth, clipHeight );
        }
    
}
