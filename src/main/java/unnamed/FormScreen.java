/*
 * A scrollable form screen that is itself a BaseItem: it keeps lcdui Items as BaseItem peers in a
 * SelectableList, lays them out top to bottom in paintItem and draws them shifted by scrollY. The
 * append and insert methods unwrap each supported Item kind into its peer and pass it the form's
 * listeners. Soft-key commands are kept in commandList, and onStateChanged maps them onto a right
 * (primary) and a left (secondary) soft key; with more than two commands, an options menu takes
 * over. Key and pointer input goes to the selected peer first, then to scrolling, selection
 * changes or commands. Selection, scrollY and optionsMenu are shared by painting and input, along
 * with static MainCanvas fields.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.List;

/**
 * The form is painted into the bounds its caller gives it, and it also receives item commands from
 * its buttons through commandAction(Command, Item).
 */
public class FormScreen extends BaseItem implements ItemCommandListener // support Item Command Listener
{
    /**
     * Peers in display order. The selected index decides where the caret goes, how the view
     * scrolls and which peer gets keys. KeyButtons that paintItem appends are stored here too, and
     * countItems leaves them out.
     */
    public SelectableList itemList;
    
    /**
     * Each element passes through this before layout in paintItem. The constructor installs an
     * ItemSizer.
     */
    ItemPreparer renderer;
    BaseForm parentScreen;
    /**
     * Shared by every form. While it is true, keyPressed passes keys only to a selected ChoiceItem
     * and drops all others after the pound and star checks.
     */
    public static boolean lockedInput = false;
    /**
     * Vertical offset in pixels. It is subtracted when painting and when hit-testing taps. Drag
     * scrolling clamps it between 0 and MainCanvas.overflow.
     */
    public int scrollY;
    /**
     * Soft-key commands in insertion order. Both onStateChanged and findBackCommand depend on that
     * order.
     */
    private Vector commandList;
    /**
     * Extra commands that paintItem turns into KeyButtons inside the list rather than soft keys.
     */
    private CommandList commandGroup;
    /**
     * Its label becomes MainCanvas.rightSoftText. keyPressed runs it on action 1000002.
     */
    public Command primaryCommand;
    /**
     * Its label becomes MainCanvas.leftSoftText. keyPressed runs it on action 1000001.
     */
    private Command secondaryCommand;
    /**
     * Placed on the left soft key when there are more than two commands. Each run opens or closes
     * optionsMenu.
     */
    private Command optionCommand;
    /**
     * Takes the primary slot while optionsMenu is open and there are more than two commands.
     */
    private Command cancelCommand;
    CommandListener commandListener;
    /**
     * Set when pointerDragged records a gesture start and cleared by pointerPressed, which ignores
     * events that arrive without it.
     */
    private boolean pointerDown;
    /**
     * Start point of the gesture. Drag deltas in pointerReleased are measured from it.
     */
    private int pressX;
    private int pressY;
    /**
     * Last offset from the start point. pointerPressed treats more than 10 pixels on either axis
     * as a drag, not a tap.
     */
    private int dragDx;
    private int dragDy;
    /**
     * True while movement is being handled. It stops paintItem from scrolling the selected item
     * into view during a drag.
     */
    private boolean dragging;
    /**
     * Stays true after a drag until the next key press or gesture start, so paintItem does not
     * snap a SelectableItem back into view.
     */
    private boolean scrollingByDrag;
    /**
     * scrollY at the gesture start. A drag sets scrollY to this minus the vertical delta.
     */
    private int scrollStartY;
    /**
     * y of the last movement passed to super.pointerReleased. Movement is passed on only after it
     * changes by more than 3 pixels.
     */
    private int lastDragY;
    /**
     * The ChoiceGroupItem that currently gets visibility calls, or null.
     */
    private BaseItem activeItem;
    /**
     * Non-null while the options menu is shown. It then gets key and pointer input, the caret is
     * hidden, and the menu is painted over the items.
     */
    public CommandMenuScreen optionsMenu;
    
    /**
     * Given to peers when they are appended or activated, so peers appended earlier keep whatever
     * listener they had then.
     */
    private ItemStateListener itemStateListener;

    /**
     * The form starts active and highlighted, and the title becomes the label that paintItem shows
     * each time. The soft keys stay empty until addCommand runs.
     */
    public FormScreen(String title, BaseForm parentScreen)
    {
        this.commandList = new Vector();
        this.commandGroup = new CommandList(this);
        this.optionCommand = new Command("Option", Command.SCREEN, 0);
        this.cancelCommand = new Command("Cancel", Command.CANCEL, 0);
        this.setActive(true);
        this.setHighlighted(true);
        this.parentScreen = parentScreen;
        this.label = title;
        this.itemList = new SelectableList();
        this.renderer = new ItemSizer();
    }
    
    /**
     * Adds a peer as it is. The return value counts every element, KeyButtons included, while the
     * other append methods return countItems.
     */
    public final int appendComponent(final BaseItem obj)
    {
        this.itemList.add(obj);
        return this.itemList.size();
    }
    
    /**
     * Only the listed Item kinds are unwrapped into their peers; others add nothing. A StringItemWrapper
     * without an impl falls back to fallback, or adds nothing.
     */
    public final int appendItem(final Item obj)
    {
        // The image is wrapped in a new TextItem, and the Item's layout value is used as that
        // TextItem's alignment.
        if(obj instanceof ImageItem) 
        {
            final TextItem imageText;
            (imageText = new TextItem(((ImageItem)obj).getImage())).setAlignment(obj.getLayout());
            this.itemList.add(imageText);
        }
        else if (obj instanceof StringItemWrapper) 
        {
            final StringItemWrapper etextItem=(StringItemWrapper)obj;
            // Uses getImpl first, then peer. If both are null nothing is added, but the count is
            // still returned.
            if(etextItem.getImpl()!=null)
                this.itemList.add(etextItem.getImpl());
            else
            {
                if(etextItem.peer!=null)
                    this.itemList.add(etextItem.peer);
            }
        }
        else if (obj instanceof ChoiceGroupWrapper) 
        {
            final ChoiceGroupWrapper wrapper = (ChoiceGroupWrapper)obj;
            // The first element of an empty form becomes activeItem and is told it is visible
            // before it is added.
            if(this.itemList.size()==0)
            {
            	activeItem=wrapper.impl;
            	wrapper.impl.onVisibilityChanged(true);
            }
        	// ChoiceGroupItem peers get a back-reference to this form as scrollPane.
        	if (wrapper.impl instanceof ChoiceGroupItem) ((ChoiceGroupItem)wrapper.impl).scrollPane = this;
            
            // Added whatever its type; only a ChoiceGroupItem gets the scrollPane reference.
            this.itemList.add(wrapper.impl);
        }
        else if(obj instanceof InputField)
        {
        	InputField sitem=(InputField)obj;
        	// The impl reports changes to this form's item state listener, and its form handler is
        	// cleared.
        	sitem.impl.setStateListener(itemStateListener);
        	sitem.impl.setFormHandler(null);
        	this.itemList.add(sitem.impl);
        }
        // The count excludes KeyButtons, so it can be smaller than itemList.size().
        return this.countItems();
    }
    
    public final int appendText(final String text)
    {
        // A StringItemWrapper without a label is built only to get its impl peer.
        this.itemList.add(new StringItemWrapper(null, text).getImpl());
        return this.countItems();
    }
    
    public final int appendLabeled(final String label, final String obj)
    {
        this.itemList.add(new StringItemWrapper(label, obj).getImpl());
        return this.countItems();
    }

    /**
     * The image goes into a new TextItem peer, with no alignment set.
     */
    public final int appendImage(final Image obj)
    {
        this.itemList.add(new TextItem(obj));
        return this.countItems();
    }
    
    /**
     * Button-mode StringItemWrappers are not inserted. Unsupported types are ignored.
     */
    public final void insertItem(final int index, final Item item)
    {
        // The type checks are separate ifs, each testing its own type. Items go in through
        // itemList.insert, unlike insertItemAt, which replaces.
        if (item instanceof StringItemWrapper) 
        {
        	StringItemWrapper tt=(StringItemWrapper)item;
        	// Items in BUTTON appearance mode are skipped silently.
        	if(tt.getAppearanceMode()!=Item.BUTTON)
        		this.itemList.insert(tt.getImpl(), index);
        } 
        if (item instanceof ChoiceGroupWrapper) 
        {
            final ChoiceGroupWrapper wrapper;
        	// scrollPane is set before insertion so the peer can refer back to this form.
        	if ((wrapper = (ChoiceGroupWrapper)item).impl instanceof ChoiceGroupItem) ((ChoiceGroupItem)wrapper.impl).scrollPane = this;
        	this.itemList.insert(wrapper.impl, index);
        }
        if (item instanceof InputField) 
        {
        	InputField sitem=(InputField)item;
        	// The InputField's impl is inserted without the state listener or form-handler setup
        	// that appendItem gives it.
        	this.itemList.insert(sitem.impl, index);
        }
    }
    
    /**
     * Replaces the element at index instead of shifting the list. A StringItemWrapper impl is re-sized to
     * the canvas width.
     */
    public final void insertItemAt(final int index, final Item item)
    {
        // Uses itemList.set, so the element count stays the same and index must already exist in
        // the list.
        if (item instanceof StringItemWrapper) 
        {
        	StringItemWrapper tt=(StringItemWrapper)item;
        	if(tt.getAppearanceMode()!=Item.BUTTON)
        	{
        		this.itemList.set(index, tt.getImpl());
        		// Wraps the text to the canvas width right away, so the replaced slot has its line
        		// layout before the next paint.
        		tt.getImpl().layoutText(MainCanvas.instance.getWidth());
        	}
        } 
        if (item instanceof ChoiceGroupWrapper) 
        {
            final ChoiceGroupWrapper wrapper;
        	if ((wrapper = (ChoiceGroupWrapper)item).impl instanceof ChoiceGroupItem) ((ChoiceGroupItem)wrapper.impl).scrollPane = this;
        	this.itemList.set(index, wrapper.impl);
        }
        if (item instanceof InputField) 
        {
        	InputField sitem=(InputField)item;
        	this.itemList.set(index, sitem.impl);
        }
    }

    /**
     * Returns the lcdui Item kept on the peer at index; peers added through appendComponent carry
     * whatever their item field holds.
     */
    public final Item getItem(final int index)
    {
        return (((BaseItem)this.itemList.getItem(index)).item);
    }

    public final void removeComponentAt(final int index)
    {
        this.itemList.remove(index);
    }

    public final void clearItems()
    {
        this.itemList.clear();
    }
    
    /**
     * Finds the first element equal to component, selects it and scrolls so it shows. The list is
     * left unchanged, and the form repaints whether or not a match is found.
     */
    public final void removeComponent(final FieldWrapper component)
    {
        for (int i = 0; i < this.itemList.size(); ++i)
        {
            if (getComponent(i).equals(component))
            {
                this.itemList.setSelectedIndex(i);
                this.adjustScrollForItem(i);
                break;
            }
        }
        this.refreshDisplay();
    }
    
    /**
     * Scrolls so the item's bottom lines up with the form's bottom. For example, with form bounds
     * y=20 and height 200 (bottom 220), an item at y=200 with height 40 gives diff 20, so scrollY
     * becomes 20. An item that already fits resets scrollY to 0.
     */
    private void adjustScrollForItem(int selected)
    {
        // Returns before any repaint, so scrollY stays as it was.
        if(getComponent(selected) instanceof ChoiceGroupItem)
            return;  // do not adjust the scrolling for ChoiceGroup
        
        Bounds r;
        // Uses the item's bounds from the last paint, in unscrolled content coordinates.
        int diff=(r=getComponent(selected).bounds).y+getComponent(selected).bounds.height-(bounds.y+bounds.height);
        if(diff>0) 
        	this.scrollY=diff;
        else
        	this.scrollY=0;
        this.refreshDisplay();
    }

    /**
     * Each paint adds any missing command buttons, sets the title and caret, lays out and draws
     * the items in order, draws the options menu over them, and then may change scrollY and
     * repaint so the selected item is visible.
     */
    protected void paintItem(final Graphics g, final Bounds b)
    {
        g.setFont(MainCanvas.currentFont);
        
        // Hides the caret while the options menu covers the form.
        if (this.optionsMenu != null) FieldWrapper.caretVisible = false; else FieldWrapper.caretVisible=true;
        
        // append the extra command buttons that are not yet part of the list
        for (int i = 0; i < this.commandGroup.size(); ++i)
        {
            // Buttons are matched to list entries by command identity, so later paints do not add
            // the same button twice.
            KeyButton bt=this.commandGroup.getEntry(i).item;
            boolean exists=false;
            for(int j=0;j<itemList.size();j++)
            {
                if(itemList.getItem(j) instanceof KeyButton)
                {
                	KeyButton btA=(KeyButton)itemList.getItem(j);
                    if (bt.command == btA.command)
                    {
                        exists=true;
                    }
                }
            }
            if(!exists)
            {
            	int snap = MainCanvas.instance.getWidth();
                int height = MainCanvas.instance.getHeight();
                // The average of the width, the height and the smaller side. For a 240x320 canvas,
                // (240+320+240)/3 = 266. On pointer devices the button height is then
                // floor(266*0.16) = 42.
                int diag = (snap + height + Math.min(snap, height)) / 3;
            	if(MainCanvas.isPointerSupported())
            	{
            		bt.bounds.height=(int)Math.floor(diag*0.16);
            	} 
            	else
            	{
            		// Without pointer support, the height comes from the button text measured at
            		// two thirds of the form width.
            		bt.bounds.height = bt.measureHeight(bt.text, b.width * 2 / 3);
            	}
            	
                // Buttons go at the end, so they follow all content. countItems does not count
                // them.
                this.itemList.add(bt);
            }
        }
        
        // The title is set again on every paint, so a changed label shows on the next repaint.
        MainCanvas.setTitleText(this.label);
        
        // The caret shows only for a selected FieldWrapper that is not a ChoiceGroupItem. A selected
        // ChoiceItem leaves the caret state unchanged.
        if (this.getComponent(this.itemList.getSelectedIndex()) instanceof FieldWrapper)
        {
        	if (!(this.getComponent(this.itemList.getSelectedIndex()) instanceof ChoiceItem))
    		{
            	if (!(this.getComponent(this.itemList.getSelectedIndex()) instanceof ChoiceGroupItem))
            	{
	            	FieldWrapper.startBlink();
            	}
            	else
            	{
            		FieldWrapper.stopBlink();
            	}
    		}
        }
        else
        {
        	FieldWrapper.stopBlink();
        }
        
        // index is reset here and reused below to hold the total content height.
        this.bounds=b;
        this.index=0;
        
        Bounds r1;
        (r1 = new Bounds()).copyFrom(b);
        
        // MainCanvas.scrollY mirrors this offset for other code. The translate lets items be drawn
        // at unscrolled content coordinates.
        MainCanvas.scrollY=this.scrollY;
        g.translate(0, -this.scrollY);
        
        BaseItem item = null;
        // Running top edge of the next item, in content coordinates.
        int offset = bounds.y;
        BaseItem last = null;
        for (int i = 0; i < this.itemList.size(); ++i)
        {
        	last=item;
            // The renderer gets the form, the element, its index and whether it is the selected
            // one. The height used for layout comes from the item it returns.
            item = this.renderer.prepare(this, this.itemList.getItem(i), i, i == this.itemList.getSelectedIndex());
            // Stops once an item begins below the screen and the previous item already reaches
            // past the footer line. Later items are neither laid out nor painted on this pass, so
            // their bounds keep their earlier values.
            if((item.bounds.y-this.scrollY)>MainCanvas.instance.getHeight()&&last!=null&&(last.bounds.bottom()-this.scrollY)>MainCanvas.instance.getHeight()-MainCanvas.footerHeight)
            {
                break;
            }
            // if line item
            if (item instanceof SelectableItem && ((SelectableItem)item).state != 3 && ((SelectableItem)item).state != 2)
            {
            	// The item is inset by padding*2 on the left, and its width is reduced by
            	// padding*4+1, with one padding above and one below. For example, with padding 2,
            	// offset 20 and height 30, the item spans 22 to 52 and the next offset becomes
            	// 24+30 = 54.
            	int top = offset + padding;
            	getLayoutItem(i).bounds.setBounds(this.bounds.x + (padding << 1), top, this.bounds.width - (padding << 2) - 1, item.bounds.height);
            	offset = top + padding;
            }
            // if option selector
            else if (item instanceof OptionSelector)
            {
            	// An option selector gets the same inset and vertical padding as a line item.
            	int top = offset + padding;
            	getLayoutItem(i).bounds.setBounds(this.bounds.x + (padding << 1), top, this.bounds.width - (padding << 2) - 1, item.bounds.height);
            	offset = top + padding;
            }
            // if button
            else if (item instanceof KeyButton)
            {
            	((KeyButton)item).setCommandListener(this.commandListener, this.parentScreen);
            	((KeyButton)item).textMode = true;
                // Buttons get the form's command listener here at paint time. A narrow button has
                // 10-pixel side margins; an inverse button spans the full width with no vertical
                // padding.
                if (((KeyButton)item).narrow)
                {
                	int top = offset + padding;
                	((KeyButton)getLayoutItem(i)).bounds.setBounds(this.bounds.x + 10, top, this.bounds.width - 20, item.bounds.height);
                    offset = top + padding;
                }
                else if (((KeyButton)item).inverse)
                {
                	((KeyButton)getLayoutItem(i)).bounds.setBounds(this.bounds.x, offset, this.bounds.width, item.bounds.height);
                }
                else
                {
                	// Other buttons use the padded layout that line items use.
                	int top = offset + padding;
                	getLayoutItem(i).bounds.setBounds(this.bounds.x + (padding << 1), top, this.bounds.width - (padding << 2) - 1, item.bounds.height);
                    offset = top + padding;
                }
            }
            else
            {
            	// All other peers use full-width bounds less 2 pixels, with no padding, so they
            	// sit flush with the previous item.
            	getLayoutItem(i).bounds.setBounds(this.bounds.x, offset, this.bounds.width - 2, item.bounds.height);
            }
            
            // Advances by the height the renderer reported, after any padding was added.
            offset += item.bounds.height;
            if((item.bounds.bottom()-this.scrollY)>=0) // render only if not scrolled above the top
            {
             // Painted into the layout bounds just set on the list element.
             item.paintItem(g, getLayoutItem(i).bounds);
            }
            
        }
        // Total content height. pointerPressed uses it as the scroll limit.
        this.index= ((offset-this.bounds.y));
        if (this.optionsMenu != null)
        {
        	// The menu is drawn with the translated Graphics, and its scrollOffset gets the
        	// negated scroll value.
        	this.optionsMenu.scrollOffset=-this.scrollY;
        	// The menu box is a grid of 20-pixel cells inside the header and footer. For a 240x320
        	// canvas with a header and footer of 30 each, rows = (320-80)/20 = 12 and cols =
        	// (240-20)/20 = 11, giving a 220x240 box at (10,40).
        	int rows = (MainCanvas.instance.getHeight() - (MainCanvas.headerHeight + MainCanvas.footerHeight + 20)) / 20;
            int cols = (MainCanvas.instance.getWidth() - 20) / 20;
            this.optionsMenu.paintItem(g, new Bounds(10, MainCanvas.headerHeight + 10, cols * 20, rows * 20));
        }
        BaseItem c1;
        // After drawing, the view may scroll down so the selected item's bottom clears the footer
        // line. For a FieldWrapper this happens only when it holds a non-empty value and no drag
        // is under way.
        if ((c1 = this.getComponent( this.itemList.getSelectedIndex())) instanceof FieldWrapper)
        {
            // How far the item's bottom lies below the footer line, in content coordinates. For
            // example, an item bottom of 300 on a 320 canvas with a 30 footer gives diff 10.
            int diff=(c1.bounds.y+c1.bounds.height)-(MainCanvas.instance.getHeight()-MainCanvas.footerHeight);
            if (diff > 0 && this.scrollY < diff && !this.dragging && !((FieldWrapper)c1).getValue().equals(""))
            {
                this.scrollY = diff;
                this.refreshDisplay();
            }
        }
        else if (c1 instanceof SelectableItem)
        {
            int diff=(c1.bounds.y+c1.bounds.height)-(MainCanvas.instance.getHeight()-MainCanvas.footerHeight);
            // overshoot > 0 means the item starts above the header line, so the view scrolls back up
            // by that amount.
            int overshoot=(MainCanvas.headerHeight+this.scrollY-c1.bounds.y);
            // A drag, or a drag that has ended since the last key press, blocks this correction so
            // the user's scroll position stays.
            if (diff > 0 && this.scrollY < diff && !this.dragging && !this.scrollingByDrag)
            {
                this.scrollY = diff;
                this.refreshDisplay();
            }
            if (overshoot > 0 && !this.dragging && !this.scrollingByDrag)
            {
                // Both corrections can apply on the same paint, and each one asks for a repaint.
                this.scrollY = this.scrollY-overshoot;
                this.refreshDisplay();
            }
        }
    }
    
    /**
     * No bounds check or type filter; a non-BaseItem element would raise ClassCastException.
     */
    public final BaseItem getComponent(final int index)
    {
        return (BaseItem)this.itemList.getItem(index);
    }

    /**
     * Returns the same element as getComponent; paintItem uses it for the layout bounds it writes.
     */
    private BaseItem getLayoutItem(final int index)
    {
        return (BaseItem)this.itemList.getItem(index);
    }

    /**
     * Counts only content elements, so a form holding only command buttons reports 0.
     */
    public final int countItems()
    {
        int count = 0;
        for (int i = 0; i < this.itemList.size(); ++i)
        {
            if (!(this.itemList.getItem(i) instanceof KeyButton))
            {
                ++count;
            }
        }
        return count;
    }
    
    /**
     * Null commands, commands with an empty label and commands already in the list are ignored.
     * Only an actual addition recomputes the soft keys.
     */
    public final void addCommand(final Command cmd)
    {
        if (cmd == null)
        {
            return;
        }
        if (!cmd.getLabel().equals(""))
        {
            if (!this.commandList.contains(cmd))
            {
                this.commandList.addElement(cmd);
                this.onStateChanged();
            }
        }
    }

    /**
     * The command goes to the in-list button group, and its button appears on the next paint. The
     * soft keys are not recomputed.
     */
    public final void addExtraCommand(final Command cmd)
    {
        if (cmd == null)
        {
            return;
        }
        if (cmd.getLabel().equals(""))
        {
            return;
        }
        if (!this.commandGroup.hasCommand(cmd))
        {
            this.commandGroup.addCommand(cmd);
        }
    }

    public final int getSelectedIndex()
    {
        return this.itemList.getSelectedIndex();
    }

    public final void setSelectedIndex(final int index)
    {
        this.itemList.setSelectedIndex(index);
    }

    /**
     * Removes the command from both the soft-key list and the button group, then recomputes the
     * soft keys.
     */
    public final void removeCommand(final Command cmd)
    {
        if (cmd == null)
        {
            return;
        }
        this.commandList.removeElement(cmd);
        if (this.commandGroup != null)
        {
            this.commandGroup.removeCommand(cmd);
        }
        this.onStateChanged();
    }

    /**
     * Returns the first BACK command, or the last command when there is none. For example, [OK,
     * Exit(SCREEN)] gives Exit.
     */
    public final Command findBackCommand()
    {
        Command p;
        int i;
        for (i = 0; i < this.commandList.size(); ++i)
        {
            if (((p = (Command) this.commandList.elementAt(i)).getCommandType() == Command.BACK))
            {
                return (Command)this.commandList.elementAt(i);
            }
        }
        return (Command)this.commandList.elementAt(this.commandList.size() - 1);
    }

    /**
     * Maps commandList onto the two soft keys. With one command, BACK goes to primary and anything
     * else to secondary. With two, [Back, Save] and [Save, Back] both make Back primary and Save
     * secondary, while [Save, Help] gives primary Help and secondary Save. With more than two,
     * primary is the back command, or Cancel while the menu is open, and secondary is Option.
     */
    public final void onStateChanged()
    {
        if (this.commandList.size() == 0)
        {
            this.primaryCommand=null;
            this.secondaryCommand=null;
        }
        if (this.commandList.size() == 1)
        {
            if (((Command) this.commandList.elementAt(0)).getCommandType() == Command.BACK)
            {
                this.primaryCommand = (Command)this.commandList.elementAt(0);
                this.secondaryCommand = null;
            }
            else
            {
                this.primaryCommand = null;
                this.secondaryCommand = (Command)this.commandList.elementAt(0);
            }
        }
        if (this.commandList.size() == 2)
        {
            if (((Command)this.commandList.elementAt(0)).getCommandType() == Command.BACK)
            {
                this.primaryCommand = (Command)this.commandList.elementAt(0);
                this.secondaryCommand = (Command)this.commandList.elementAt(1);
                
            }
            else
            {
                this.primaryCommand = (Command)this.commandList.elementAt(1);
                this.secondaryCommand = (Command)this.commandList.elementAt(0);
            }
        }
        if (this.commandList.size() > 2)
        {
        	if(optionsMenu==null)
        		this.primaryCommand = this.findBackCommand();
        	else
        		this.primaryCommand=this.cancelCommand;
            this.secondaryCommand = this.optionCommand;
        }
        
        // The soft-key labels are shared statics, so the form that last ran this decides what the
        // footer shows.
        MainCanvas.rightSoftText = ((this.primaryCommand != null) ? this.primaryCommand.getLabel() : "");
        MainCanvas.leftSoftText = ((this.secondaryCommand != null) ? this.secondaryCommand.getLabel() : "");
        this.refreshDisplay();
    }

    /**
     * The same listener reaches the buttons during paint and the options menu when it opens.
     */
    public final void setCommandListener(final CommandListener l)
    {
        this.commandListener = l;
    }
    

    /**
     * Handles the two BaseForm commands on the selected KeyButton. The secondary command clears
     * every flag of the ChoiceGroupItem directly after the button, and the primary command sets them
     * all. Each one swaps the button's text and default command to the other, so the button
     * toggles.
     */
    public void commandAction(Command c, Item d) 
    {
        if(c==BaseForm.secondaryCommand)
        {
                    KeyButton bt=null;
                    // If the selected element is not a KeyButton, the cast fails and bt stays
                    // null, so only the choice group is updated.
                    try {bt=(KeyButton)this.getComponent(this.itemList.getSelectedIndex());}
                    catch (Exception ex){}
                    if(bt!=null)
                    {
                        // The button gets a fixed label, and its next press sends the other
                        // command.
                        bt.setText("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd");
                        bt.setDefaultCommand(BaseForm.primaryCommand);
                    }
                    ChoiceGroupItem cg=null;
                    // Any exception from the lookup or the cast leaves cg null, and the flags stay
                    // as they were.
                    try {cg=(ChoiceGroupItem)this.getComponent(this.itemList.getSelectedIndex()+1);}
                    catch (Exception ex){}
                    if(cg!=null)
                    {
                        // One flag per choice, all false, so every choice is cleared.
                        boolean[] bb=new boolean[cg.size()];
                        for(int i=0;i<bb.length;i++)
                            bb[i]=false;
                        cg.setSelectedFlags(bb);
                    }
        }
        else if(c==BaseForm.primaryCommand)
        {
                    KeyButton bt=null;
                    try {bt=(KeyButton)this.getComponent(this.itemList.getSelectedIndex());} 
                    catch(Exception ex){}
                    if(bt!=null)
                    {
                        // The button gets the other fixed label, and its next press sends
                        // secondaryCommand.
                        bt.setText("\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
                        bt.setDefaultCommand(BaseForm.secondaryCommand);
                    }
                    ChoiceGroupItem cg=null;
                    try {cg=(ChoiceGroupItem)this.getComponent(this.itemList.getSelectedIndex()+1);}
                    catch (Exception ex){}
                    if(cg!=null)
                    {
                        // One flag per choice, all true, so every choice is selected.
                        boolean[] bb=new boolean[cg.size()];
                        for(int i=0;i<bb.length;i++)
                            bb[i]=true;
                        cg.setSelectedFlags(bb);
                    }
        }
        else if (c == List.SELECT_COMMAND)
        {
            // A list select is turned into a soft-key command and sent to the listener with
            // parentScreen as the Displayable.
            CommandListener listener = this.commandListener;
            // the first OK command, or the last command if there is none
            Command selectCommand = null;
            for (int i = 0; i < this.commandList.size(); ++i)
            {
                if (((Command)this.commandList.elementAt(i)).getCommandType() == Command.OK)
                {
                    selectCommand = (Command)this.commandList.elementAt(i);
                    break;
                }
            }
            if (selectCommand == null)
            {
                selectCommand = (Command)this.commandList.elementAt(this.commandList.size() - 1);
            }
            listener.commandAction(selectCommand, this.parentScreen);
        }
    }
    
    /**
     * Handles soft-key commands. Option toggles the menu, Cancel closes it, and any other command
     * closes the menu, sets MainCanvas.pendingFlag and then goes to the listener.
     */
    public void commandAction(final Command cmd, final Displayable d)
    {
    	if (cmd == this.optionCommand)
        {
            if (this.optionsMenu == null)
            {
            	// The menu lists every command except the one findBackCommand picks, since that
            	// one stays on the primary soft key.
            	this.optionsMenu = new CommandMenuScreen(this);
            	this.optionsMenu.setCommandListener(this.commandListener);
                final Command c = this.findBackCommand();
                for (int i = 0; i < this.commandList.size(); ++i)
                {
                    // Compares by identity, so only that exact back command is left out.
                    if (c != this.commandList.elementAt(i))
                    {
                        this.optionsMenu.addCommand((Command)this.commandList.elementAt(i));
                    }
                }
                // With the menu now set and more than two commands, this puts Cancel on the
                // primary soft key.
                this.onStateChanged();
            }
            else
            {
                this.optionsMenu = null;
                this.onStateChanged();
            }
            this.refreshDisplay();
        }
        else if (cmd == this.cancelCommand)
        {
        	this.optionsMenu = null;
            this.onStateChanged();
        }
        else
        {
        	this.optionsMenu = null;
            this.onStateChanged();
            this.refreshDisplay();
            if (this.commandListener != null)
            {
                if (cmd.getCommandType() == Command.BACK)
                {
                    // pendingFlag is 1 for a BACK command and 0 for any other command.
                    MainCanvas.pendingFlag = 1;
                }
                else
                {
                    MainCanvas.pendingFlag = 0;
                }
                // A first element that is a TextItem whose text equals the fixed literal forces
                // pendingFlag back to 0.
                if(itemList.size()>0&&itemList.getItem(0) instanceof TextItem)
                {
                    if(((TextItem)itemList.getItem(0))!=null)
                    {
                        String x=((TextItem)itemList.getItem(0)).getText();
                        if(x!=null)
                        {
                            if(x.equals("$TExit?"))
                              MainCanvas.pendingFlag=0;
                        }
                    }
                }
                // A NullPointerException from the listener is printed and not passed on, so the
                // key or tap that caused it is simply dropped.
                try
                {
                this.commandListener.commandAction(cmd, d);
                }
                catch( NullPointerException nx)
                {
                	nx.printStackTrace();
                }
            }
        }
    }
    
    /**
     * Starts a gesture: records the start point and scroll, sets pointerDown and ends any
     * drag-driven scroll state. A tap in the left or right half of the footer is sent to the
     * soft-key code as a key press. The consumePress result is ignored.
     */
    public synchronized void pointerDragged(final int x, final int y)
    {
    	consumePress(x, y);
    	
        this.scrollingByDrag = false;
        this.pointerDown = true;
        this.pressX = x;
        this.pressY = y;
        this.scrollStartY = this.scrollY;
        
        Bounds r;
        // The left half of the footer strip, with strict bounds so its edges are excluded. For a
        // 240x320 canvas with a 30 footer, that is x in (0,120) and y in (290,320).
        if ((r = new Bounds(0, MainCanvas.instance.getHeight() - MainCanvas.footerHeight, MainCanvas.instance.getWidth() / 2, MainCanvas.footerHeight)) != null && x > r.x && x < r.x + r.width && y > r.y && y < r.y + r.height) 
        {
            if (this.secondaryCommand != null)
            {
                // 1000001 is the value keyPressed handles as the left soft-key action. It is sent
                // only when a secondary command exists.
                MainCanvas.instance.keyPressed(1000001); 
            }
            return;
        }
        if ((r = new Bounds(MainCanvas.instance.getWidth() / 2, MainCanvas.instance.getHeight() - MainCanvas.footerHeight, MainCanvas.instance.getWidth() / 2, MainCanvas.footerHeight)) != null && x > r.x && x < r.x + r.width && y > r.y && y < r.y + r.height) {
            if (this.primaryCommand != null) 
            {
                // 1000002 is the value keyPressed handles as the right soft-key action.
                MainCanvas.instance.keyPressed(1000002);
            }
            return;
        }
    }
    
    /**
     * Handles pointer movement. Unless consumeDrag takes it or the menu is open, it scrolls by the
     * vertical distance from the gesture start. For example, scrollStartY 50, pressY 200 and y 150
     * give dragDy -50 and scrollY 100, before clamping.
     */
    public void pointerReleased(int x,int y)
    {
        if(consumeDrag(x,y)) return;
        else
        {
            // The menu stays fixed, and the drag fields are left untouched.
            if(this.optionsMenu!=null) return;

            // Both flags are set so that paintItem's auto-scroll does not fight the drag.
            this.dragging = true;
            this.scrollingByDrag = true;
            
            this.dragDx = x-this.pressX;
            this.dragDy = y-this.pressY;
            this.scrollY = this.scrollStartY-this.dragDy;
            if (this.scrollY < 0)
            {
                this.scrollY = 0;
            }
            // MainCanvas.overflow caps the scroll. When it is negative, the content is taken to
            // fit and scrolling is pinned to 0.
            if (this.scrollY > MainCanvas.overflow)
            {
                this.scrollY = MainCanvas.overflow;
            }
            if (MainCanvas.overflow < 0)
            {
                this.scrollY = 0;
            }
            // Passes movement to the base class only after more than 3 pixels of change since the
            // last time, which limits repeated handling.
            if(Math.abs(y-lastDragY)>3)
            {
            	lastDragY=y;
            	super.pointerReleased(x, y);
            }
        }
    }
    
    /**
     * Ends a gesture and handles it as a tap. It does nothing without a recorded start, after a
     * drag of more than 10 pixels, or in the footer halves, which pointerDragged already handled.
     * The open menu gets the tap. Otherwise two hit-test passes choose what to activate or select,
     * both comparing the tap with item bounds shifted up by scrollY.
     */
    protected synchronized void pointerPressed(final int x, final int y)
    {
    	// A true result from the hook ends processing before pointerDown is cleared.
    	if (this.consumeRelease(x, y)) return;
    	if (!this.pointerDown)
        {
            return;
        }
        
        this.pointerDown = false;
        
        if (this.dragging)
        {
            this.dragging = false;
            if (Math.abs(this.dragDy) > 10 || Math.abs(this.dragDx) > 10)
            {
                return;
            }
        }
        
        // Stops text scrolling before any tap handling, including taps later ignored in the
        // footer.
        TextItem.stopScrolling();
        
        Bounds r;
        if ((r = new Bounds(0, MainCanvas.instance.getHeight() - MainCanvas.footerHeight, MainCanvas.instance.getWidth() / 2, MainCanvas.footerHeight)) != null && x > r.x && x < r.x + r.width && y > r.y && y < r.y + r.height)
        {
            return;
        }
        
        if ((r = new Bounds(MainCanvas.instance.getWidth() / 2, MainCanvas.instance.getHeight() - MainCanvas.footerHeight, MainCanvas.instance.getWidth() / 2, MainCanvas.footerHeight)) != null && x > r.x && x < r.x + r.width && y > r.y && y < r.y + r.height) {
            return;
        }
        
        if(this.optionsMenu!=null)
        {
        	this.optionsMenu.pointerPressed(x, y);
            return;
        }

        
        if ((r = new Bounds(MainCanvas.instance.getWidth(), MainCanvas.footerHeight, 0, 0)) != null && x > r.x && x < r.x + r.width && y > r.y && y < r.y + r.height)
        {
            this.scrollY -= 10;
            if (this.scrollY < 0)
            {
                this.scrollY = 0;
            }
        }

        if ((r = new Bounds(MainCanvas.instance.getWidth(), MainCanvas.instance.getHeight() - MainCanvas.footerHeight, 0, 0)) != null && x > r.x && x < r.x + r.width && y > r.y && y < r.y + r.height)
        {
            this.scrollY += 10;
            if (this.scrollY > this.index)
            {
                this.scrollY = this.index;
            }
        }
        
        // First pass. The first KeyButton hit is activated and the pass stops, and the second pass
        // still runs afterward. Inside the first pass, a hit InputField peer is selected and opens
        // its editor, and a hit ChoiceGroupItem gets the press; both of these return at once.
        for (int selectChoice=0; selectChoice < this.itemList.size(); ++selectChoice)
        {
        	if(getComponent(selectChoice) instanceof KeyButton)
        	{
        		// r holds the last region tested above. It is reused and overwritten here with
        		// each button's bounds.
        		r.copyFrom(getComponent(selectChoice).bounds);
	            if (r != null && x > r.x && x < r.x + r.width && y > r.y - this.scrollY && y < r.y + r.height - this.scrollY)
	            {
	                getComponent(selectChoice).activate();
	                break;
	            }
        	}
            // Tests the peer's lcdui item, not the peer, then treats the peer as a FieldWrapper.
            if ((getComponent(selectChoice)).item instanceof InputField)
            {
            	r.copyFrom(getComponent(selectChoice).bounds);
                if (r != null && x > r.x && x < r.x + r.width && y > r.y - this.scrollY && y < r.y + r.height - this.scrollY)
                {
                    this.itemList.setSelectedIndex(selectChoice);
                    FieldWrapper i;
                    (i = (FieldWrapper)this.getComponent(selectChoice)).selected = true;
                    i.setStateListener(itemStateListener);
                    i.setFormHandler(null);
                    i.openEditor((InputField)i.item);
                    return;
                }
            }
            
            if ((getComponent(selectChoice)) instanceof ChoiceGroupItem)
            {
            	r.copyFrom(getComponent(selectChoice).bounds);
                if (r != null && x > r.x && x < r.x + r.width && y > r.y - this.scrollY && y < r.y + r.height - this.scrollY)
                {
                    ((ChoiceGroupItem)this.getComponent(selectChoice)).setStateListener(itemStateListener);
                    ((ChoiceGroupItem)this.getComponent(selectChoice)).pointerPressed(x,y);
                    return;
                }
            }
            
        }
        // Second pass. The first item under the tap becomes selected if it was not already.
        // Tapping the already selected item runs its activation branch only when locked is true.
        Bounds lastClick=new Bounds();
        
        for (int j = 0; j < this.itemList.size(); ++j)
        {
        	lastClick.copyFrom(getComponent(j).bounds);
        	if (lastClick == null || x <= lastClick.x || x >= lastClick.x + lastClick.width || y <= lastClick.y - this.scrollY || y >= lastClick.y + lastClick.height - this.scrollY)
            {
                continue;
            }
            // Any tap that lands on an item clears pendingFlag.
            MainCanvas.pendingFlag = 0;
    		if (this.itemList.getSelectedIndex() == j)
            {
                // locked comes from the base class and is flipped at the end of each tap that gets
                // here, so whether a repeat tap activates depends on the previous tap.
                if (this.locked && !(this.getComponent(this.itemList.getSelectedIndex()) instanceof ChoiceGroupItem))
                {
                    if (this.getComponent(this.itemList.getSelectedIndex()) instanceof ChoiceItem)
                    {			
                    	ChoiceItem i;
                    	(i = (ChoiceItem)this.getComponent(this.itemList.getSelectedIndex())).setStateListener(itemStateListener);
                        i.activate();
                        break;
                    }
                    if (this.getComponent(this.itemList.getSelectedIndex()) instanceof FieldWrapper)
                    {
                    	FieldWrapper i;
                    	(i = (FieldWrapper)this.getComponent(this.itemList.getSelectedIndex())).setStateListener(itemStateListener);
                        i.setFormHandler(null);
                        i.openEditor((InputField)i.item);
                        break;
                    }
                    if (this.getComponent(this.itemList.getSelectedIndex()) instanceof TextItem)
                    {
                    	TextItem ti;
                    	if ((ti = (TextItem)this.getComponent(this.itemList.getSelectedIndex())).linkMode == 2)
                        {
                            // When linkMode is 2, the TextItem starts a ScreenUpdateThread with
                            // this form after a key release is sent using the item index.
                            MainCanvas.instance.keyReleased(j); 
                            new ScreenUpdateThread(this, ti).start();
                        }
                        break;
                    }
                }
                // A selected ChoiceGroupItem gets the press whatever locked is, so it can handle
                // taps on its own choices.
                if(this.getComponent(this.itemList.getSelectedIndex()) instanceof ChoiceGroupItem)
                {
                    ((ChoiceGroupItem)this.getComponent(this.itemList.getSelectedIndex())).setStateListener(itemStateListener);
                    this.getComponent(this.itemList.getSelectedIndex()).pointerPressed(x,y);
                }
                else if(this.getComponent(this.itemList.getSelectedIndex()) instanceof MarqueeItem)
                {
            		this.getComponent(this.itemList.getSelectedIndex()).activate();
            	}
                
	       	}
            else
            {
                this.itemList.setSelectedIndex(j);
            }
            break;
        }
        // Flipped even when no item was hit.
        this.locked = !this.locked;
        
        super.pointerPressed(x, y);
    }
    
    /**
     * Only a selected FieldWrapper receives key releases; other peers never see them.
     */
    public void onKeyReleased(int keyCode)
    {
    	if (this.getComponent(this.itemList.getSelectedIndex()) instanceof FieldWrapper)
    	{
    		this.getComponent(this.itemList.getSelectedIndex()).onKeyReleased(keyCode);
    	}
    }
    
    /**
     * Key handling runs in a fixed order: pound and star hooks, the locked-input rule, the options
     * menu, the arrow hooks, raw keys to the selected peer, then soft keys, navigation, FIRE and
     * back. The selection is written back, the caret is updated and the base class is called. Any
     * exception is printed and the key dropped.
     */
    protected synchronized void keyPressed(final int keyCode)
    {
    	this.scrollingByDrag = false;
    	
    	// Pound or 106 always returns here, whatever handlePoundKey answers.
    	if (keyCode == Canvas.KEY_POUND || keyCode == 106)
    	{
    		this.handlePoundKey();
    		return;
    	}
    	if ((keyCode == Canvas.KEY_STAR || keyCode == 117) && this.handleStarKey())
    	{
    		return;
    	}
    		try
            {
    	    TextItem.stopScrolling();
    		if (FormScreen.lockedInput)
    		{
    			if(this.getComponent(this.itemList.getSelectedIndex()) instanceof ChoiceItem)
    				this.getComponent(this.itemList.getSelectedIndex()).keyPressed(keyCode);
    			return;
    		}
    		// Game action or soft-key value derived from the raw code. The later branches compare
    		// this, not keyCode.
    		int action = TextUtils.mapKeyToAction(keyCode, MainCanvas.instance);
    		if(this.optionsMenu!=null)
    		{
    			this.optionsMenu.keyPressed(keyCode);
    			// only the right soft key goes on while the options menu is open
    			if(action!=1000002) return;
    		}
    		// The protected hooks get the first chance at the arrow actions. Returning true
    		// consumes the key.
    		switch(action)
            {
            case Canvas.UP:
            	if( handleUpKey())
            		return;
            	break;
        	case Canvas.LEFT:
            	if( handleLeftKey())
            		return;
            	break;
            case Canvas.RIGHT:
            	if( handleRightKey())
            		return;
            	break;
            case Canvas.DOWN:
            	if( handleDownKey())
            		return;
            	break;
            default:
            	break;
            }
    		// Working copy of the selection. UP and DOWN change it, and it is written back near
    		// the end unless an earlier branch returned.
    		int selectChoice = this.itemList.getSelectedIndex();
    		String keyName="";
            try 
            {
                // getKeyName may throw for codes the platform does not know. keyName then stays
                // empty, and the CLEAR test below fails.
                keyName = MainCanvas.instance.getKeyName(keyCode);
            } 
            catch (Exception e) 
            {

            }
            // The caret stops before the key is handled and is restarted at the end if a field is
            // still selected.
            if(this.getComponent(selectChoice) instanceof FieldWrapper) FieldWrapper.stopBlink();
            
            if (this.optionsMenu == null)
            {
                if (this.getComponent(selectChoice) instanceof SelectableItem)
                {
                    // A SelectableItem receives only RIGHT. Other keys fall through to the form's
                    // navigation.
                    if (action == Canvas.RIGHT)
                    {
                        this.getComponent(selectChoice).keyPressed(keyCode);
                        return;
                    }
                }
                else if (this.getComponent(selectChoice) instanceof FieldWrapper)
                {
                    // A FieldWrapper receives raw keys: the platform's clear key (MainCanvas.clearKeyCode),
                    // CLEAR, LEFT and the keypad digits. Under the device flags it receives any
                    // positive code.
                    if (keyCode == MainCanvas.clearKeyCode || keyName.toUpperCase().equals("CLEAR"))
                    {
                    	this.getComponent(selectChoice).keyPressed(keyCode);
                    	return;
                    }
                    if (action == Canvas.LEFT) 
                    {
                        this.getComponent(selectChoice).keyPressed(keyCode);
                        return;
                    } 
                    // Under this device flag every positive key code goes to the field. Otherwise
                    // only keypad digits, star and pound do, and other keys continue to
                    // navigation.
                    if(MainCanvas.isNokiaU6150)
            		{
	                    if (keyCode > 0) this.getComponent(selectChoice).keyPressed(keyCode);
            		}
                    else
                    {
                        switch(keyCode)
                        {
                        case Canvas.KEY_POUND:
                        case Canvas.KEY_STAR:
                        case Canvas.KEY_NUM0:
                        case Canvas.KEY_NUM1:
                        case Canvas.KEY_NUM2:
                        case Canvas.KEY_NUM3:
                        case Canvas.KEY_NUM4:
                        case Canvas.KEY_NUM5:
                        case Canvas.KEY_NUM6:
                        case Canvas.KEY_NUM7:
                        case Canvas.KEY_NUM8:
                        case Canvas.KEY_NUM9:
                            this.getComponent(selectChoice).keyPressed(keyCode);
                            return;
                        default:
                            break;
                        }
                    }
                    // Under either of these device flags, positive codes that got past the keypad
                    // switch also go to the field.
                    if(MainCanvas.isNokiaE71 && keyCode > 0)
            		{
                    	this.getComponent(selectChoice).keyPressed(keyCode);
                    	return;
            		}
                    if(MainCanvas.isNokiaG6600 && keyCode > 0)
            		{
                    	this.getComponent(selectChoice).keyPressed(keyCode);
                		return;
            		}
                }
                
            }
            // With the menu open, the right soft key only closes it. Otherwise the primary command
            // is dispatched after DisplayManager.prepareCommand, with
            // DisplayManager.previousScreen as the Displayable.
            if (action == 1000002) // right soft key
            {
                if (this.primaryCommand != null)
                {
                    if (this.optionsMenu != null)
                    {
                        this.optionsMenu = null;
                        this.onStateChanged();
                        return;
                    }
                    this.optionsMenu = null;
                    this.onStateChanged();
                    
                    DisplayManager.prepareCommand();
                    this.commandAction(this.primaryCommand, DisplayManager.previousScreen);
                    return;
                }
            }
            else if (action == 1000001) // left soft key
            {
                // The left soft key runs the secondary command, or Option when there are more than
                // two commands, which opens or closes the menu.
                if (this.secondaryCommand != null)
                {
                    DisplayManager.prepareCommand();
                    this.commandAction(this.secondaryCommand, DisplayManager.previousScreen);
                    return;
                }
            }
            else if(action == Canvas.UP)
            {
            	if (this.optionsMenu != null)
                    return;
            	// Navigation is ignored while a multi-tap character entry is in progress.
            	if( FieldWrapper.multiTapActive)
            		return;
            	// A ChoiceGroupItem that is not enabled receives UP itself, and the selection
            	// stays where it is.
            	if(getComponent(selectChoice) instanceof ChoiceGroupItem && !((BaseItem)getComponent(selectChoice)).enabled)
            	{
            		getComponent(selectChoice).keyPressed(keyCode);	
            		return;
            	}
                int diff = 0;
                if (this.getComponent(selectChoice) != null)
                {
                	Bounds b=this.bounds;
                    // The item's top relative to the visible top of the form. For example, item y
                    // 40, scrollY 60 and form y 20 give diff -40, so the view scrolls up by
                    // sizeLarge, clamped at 0, and the selection stays.
                    diff = getComponent(selectChoice).bounds.y-this.scrollY-b.y;
                }
                else
                {
                    diff = 0;
                }
                if (diff < 0 && !(this.getComponent(selectChoice) instanceof ChoiceGroupItem))
                {
                    this.scrollY -= MainCanvas.sizeLarge;
                    if (this.scrollY < 0)
                    {
                        this.scrollY = 0;
                    }
                    this.refreshDisplay();
                }
                else 
                {
                	// A ChoiceGroupItem that becomes selected turns into activeItem, and the item
                	// left gets onHide. Moving onto anything else hides and clears activeItem.
                	int curSel=selectChoice;
                	// Moves the selection up one place. On the first item it stays at 0 and
                	// nothing else changes.
                	selectChoice--;
                	if (selectChoice < 0)
                    {
                        selectChoice = 0;
                    }
                	
                	// A newly selected field is scrolled so its bottom fits, which may also reset
                	// scrollY to 0.
                	if(this.getComponent(selectChoice) instanceof FieldWrapper)
	    			{
	    				this.adjustScrollForItem(selectChoice);
	    			}
                	if(this.getComponent(selectChoice) instanceof ChoiceGroupItem&&selectChoice!=curSel)
                	{
                		activeItem=this.getComponent(selectChoice);
                		this.getComponent(curSel).onHide();
                		activeItem.onVisibilityChanged(false);
                	}
                	else if(activeItem!=null&&selectChoice!=curSel)
                	{
                		activeItem.onHide();
                		activeItem=null;
                	}
                }
            }
            else if(action == Canvas.DOWN)
            {
            	if (this.optionsMenu != null)
                    return;
            	if( FieldWrapper.multiTapActive)
            		return;
            	
            	// A ChoiceGroupItem that is not hidden receives DOWN itself, so it can move among
            	// its own choices before the form moves on.
            	if(getComponent(selectChoice) instanceof ChoiceGroupItem && !((BaseItem)getComponent(selectChoice)).hidden)
            	{
            		getComponent(selectChoice).keyPressed(keyCode);	
            		return;
            	}
            	
                int diff = 0;
                if (this.getComponent(selectChoice) != null)
                {
                    // How far the item's bottom extends below the form's visible bottom. For
                    // example, bottom 230, form bottom 220 and scrollY 0 give diff 10. That is not
                    // under 10, so the view scrolls by sizeLarge; a diff of 6 would scroll by
                    // exactly 6.
                    diff = getComponent(selectChoice).bounds.bottom() - this.bounds.bottom() - this.scrollY;
                }
                else
                {
                    diff = 0;
                }
              if (diff > 0  && !(this.getComponent(selectChoice) instanceof ChoiceGroupItem))
                {
                    if(diff<10)
                        this.scrollY += diff;
                    else this.scrollY+=MainCanvas.sizeLarge;
                    this.refreshDisplay();
                }
                else 
                {
                	int curSel=selectChoice;
                	++selectChoice;
                	// Clamped to the last element, which can be an appended command button.
                	if (selectChoice >= this.itemList.size())
                    {
                        selectChoice = this.itemList.size() - 1;
                    }
                	
                	if(this.getComponent(selectChoice) instanceof FieldWrapper)
	    			{
	    				this.adjustScrollForItem(selectChoice);
	    			}
	                
                	if(this.getComponent(selectChoice) instanceof ChoiceGroupItem&&selectChoice!=curSel)
                	{
                		activeItem=this.getComponent(selectChoice);
                		this.getComponent(curSel).onHide();
                		activeItem.onVisibilityChanged(true);
                	}
                	else if(activeItem!=null&&selectChoice!=curSel)
                	{
                		activeItem.onHide();
                		activeItem=null;
                	}
                }
              
            }
            else if (action == Canvas.FIRE && keyCode != Canvas.KEY_NUM5)
            {
                if (this.optionsMenu != null)
                {
                    // With the menu open, FIRE only closes it.
                    this.optionsMenu = null;
                    this.onStateChanged();
                }
                else if (this.getComponent(selectChoice) instanceof KeyButton)
                {
                	this.getComponent(selectChoice).activate();
                }
                else if (this.getComponent(selectChoice) instanceof MarqueeItem)
                {
                	this.getComponent(selectChoice).activate();
                }
                else if (this.getComponent(selectChoice) instanceof ChoiceGroupItem)
                {
                    ((ChoiceGroupItem)this.getComponent(selectChoice)).setStateListener(itemStateListener);
                    this.getComponent(selectChoice).keyPressed(keyCode);
                }
                else if (this.getComponent(selectChoice) instanceof ChoiceItem)
                {
                	((ChoiceItem)this.getComponent(selectChoice)).setStateListener(itemStateListener);
                	this.getComponent(selectChoice).keyPressed(keyCode);
                }
                else if (this.getComponent(selectChoice) instanceof FieldWrapper)
                {
                	this.getComponent(selectChoice).keyPressed(keyCode);
                }
                else if (this.getComponent(selectChoice) instanceof TextItem)
                {
                	TextItem ti;
                    // When linkMode is 2, the TextItem starts a ScreenRefreshThread with this form
                    // after a key release with the same code.
                    if ((ti = (TextItem)this.getComponent(selectChoice)).linkMode == 2)
                    {
                        MainCanvas.instance.keyReleased(keyCode);
                        new ScreenRefreshThread(this, ti).start();
                    }
                }
                else if (this.secondaryCommand != null)
                {
                    this.commandAction(this.secondaryCommand, DisplayManager.previousScreen);
                }
                else if (this.primaryCommand != null)
                {
                    this.commandAction(this.primaryCommand, DisplayManager.previousScreen);
                }
            }
            else
            {
            	Command bc;
            	// Action 1000003 runs the command findBackCommand picks.
            	if (action == 1000003 && (bc = this.findBackCommand()) != null)
                {
                    this.commandAction(bc, DisplayManager.previousScreen);
                }
            }
            // Writes back the selection every path reaches, including unchanged values.
            this.itemList.setSelectedIndex(selectChoice);
            // Same caret rule as in paintItem: the caret blinks only for a field that is not a
            // ChoiceItem or ChoiceGroupItem.
            if(this.getComponent(selectChoice) instanceof FieldWrapper&&
            		!(this.getComponent(this.itemList.getSelectedIndex()) instanceof ChoiceItem)&&
            		!(this.getComponent(this.itemList.getSelectedIndex()) instanceof ChoiceGroupItem))
			{
            	FieldWrapper.startBlink();
			}
            
            super.keyPressed(keyCode);
            }
	        catch (Exception e)
	        {
	        	e.printStackTrace();
	        }
    }
    
    /**
     * Only peers appended or activated after this call receive the new listener.
     */
    public final void setItemStateListener(final ItemStateListener iPtr)
    {
        this.itemStateListener = iPtr;
    }
    

    /**
     * Override points for subclasses. Returning true consumes the arrow key before the form
     * handles it.
     */
    protected boolean handleRightKey() 
    {
    	return false;
    }

    protected  boolean handleLeftKey() 
    {
    	return false;
    	
    }
    protected boolean handleUpKey() {
    	return false;
	}
    protected boolean handleDownKey() 
    {
    	return false;
    	
    }
    
    /**
     * keyPressed ignores this result: pound and 106 always stop there after the call.
     */
    protected boolean handlePoundKey() {
    	return true;
	}
    /**
     * Returning true stops star and 117 from reaching the rest of key handling.
     */
    protected boolean handleStarKey() {
		return false;
	}
    /**
     * Returning true makes pointerReleased skip drag scrolling for that movement.
     */
    public boolean consumeDrag(int x, int y) 
    {
		return false;
	}
    /**
     * Called at each gesture start, and its result is not used.
     */
    public boolean consumePress(int x, int y)
    {
    	return false;
    }
    /**
     * Returning true makes pointerPressed skip all tap handling and leaves pointerDown set.
     */
    public boolean consumeRelease(int x, int y) 
    {
		return false;
	}
}
