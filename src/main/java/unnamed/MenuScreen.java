package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

/**
 * Implements a custom menu class
 */
public final class MenuScreen extends BaseItem
{
    public boolean active;
    
    
    /**
     * Item renderer
     */
    private ItemPreparer renderer;
    

    boolean pressed  = false;
    boolean selectionMade = false;
    private int pressX, pressY;
    private int dragDx, dragDy;
    boolean dragging;

    private int scrollStart;
    private boolean keyboardNav = true;
    
    /**
     * Menu items
     */
    SelectableList items;
    
    /**
     * Current scroll position
     */
    int scrollOffset;
    
    /**
     * Current submenu instance
     */
    private static CommandMenuScreen subMenu;
    
    private static Command selectCommand = List.SELECT_COMMAND;    
    CommandListener commandListener;
    private Vector commands = new Vector();
    Command primaryCommand;
    Command secondaryCommand;
    Command optionsCommand = new Command("Option",Command.SCREEN,0);

    private Command cancelCommand = new Command("Cancel",Command.CANCEL,0);
    /**
     * Creates new menu instance with given title
     * 
     * @param mtitle
     */
    public MenuScreen(String mtitle)
    {
        setHighlighted(true);
        label = mtitle;
        items = new SelectableList();
        renderer = new TextCell();
    }

    
    /**
     * Lays out every item it reaches top to bottom from bounds.y, paints those between header and
     * footer, and leaves the laid-out content height in index.
     */
    protected void paintItem(Graphics g,Bounds itemClipBounds)
    {
        MainCanvas.setTitleText(this.label);
        bounds = itemClipBounds;
        
        // Reset here and set to the content height after layout; pointerReleased compares it with
        // MainCanvas.overflow.
        index = 0;

        ListElement item = null;
        int maxScroll;        
        
        if ((item = getItem(getSelectedIndex())) != null)
        {            
            // This is how far the selected item's bottom sits below the visible bottom. Example:
            // item at y 300 with height 40, area at y 20 with height 280, gives 340 - 300 = 40.
            if ((maxScroll = item.bounds.y + item.bounds.height -
                             (bounds.y + bounds.height)) > 0)
            {
                // Do not readjust scroll offset if menu is dragging
                
                if (!this.dragging && !MainCanvas.isPointerSupported())
                {
                    scrollOffset = maxScroll;
                }
            }
            else
            {
                if (item.bounds.y - bounds.y - scrollOffset < 0)
                {
                    // Do not readjust scroll offset if menu is dragging
                    if (!this.dragging && !MainCanvas.isPointerSupported())
                    {
                      scrollOffset = 0;
                    }
                }
            }

            // MainCanvas gets the same offset, so its idea of the scroll matches what is painted.
            MainCanvas.scrollY = scrollOffset;

            g.translate(0, -scrollOffset);
        }
        else
        {

            MainCanvas.scrollY = 0;
            g.translate(0, 0);
        }

        int startPos = bounds.y;

        int i = 0;
        BaseItem renderItem = null;

        // prepare runs inside the loop test. Layout stops at the first item whose scrolled top
        // lies below the screen height, so later items keep their earlier bounds until they scroll
        // into reach.
        while ((i < items.size()) && ((renderItem =
            renderer.prepare(this, items.getItem(i), i, i == items.getSelectedIndex())).bounds.y - scrollOffset <= MainCanvas.instance.getHeight()))
        {            
          int innerWidth =  MainCanvas.instance.getWidth();
          int innerHeight =  MainCanvas.instance.getHeight();            
            // walk through all items and render

            if(MainCanvas.isPointerSupported())
            {
              // Minimum touch row height. Integer division happens before the 0.15 factor.
              // Example: 240x320 gives (240+320+240)/3 = 266, then 266 * 0.15 = 39.9, floored to
              // 39.
              int minimumHeight = (int)(Math.floor((innerWidth+innerHeight+Math.min(innerWidth,innerHeight)) / 3 * 0.15));
                          
        	  if(renderItem.bounds.height < minimumHeight)
        	  {
        		  renderItem.bounds.height = minimumHeight;
        	  }            	
            }
                      
            // Item bounds are stored in unscrolled content coordinates; pointer code adds
            // scrollOffset before testing against them.
            getItem(i).bounds.setBounds(this.bounds.x,
                           startPos, this.bounds.width,
                           renderItem.bounds.height);

            startPos += renderItem.bounds.height;

          // Only items overlapping the band between header and footer are painted, although every
          // reached item is still laid out.
          if (getItem(i).bounds.y - scrollOffset <= (MainCanvas.instance.getHeight() - MainCanvas.footerHeight) &&
              (getItem(i).bounds.getBottom()- scrollOffset) >= MainCanvas.headerHeight)
          {
              renderItem.paintItem(g, getItem(i).bounds);
          }
        
            i++;
        }
        index = startPos - this.bounds.y;
        
        if (null != subMenu)
        {
            // The submenu gets the negated offset while the graphics context is still translated
            // by this menu's scroll.
            subMenu.scrollOffset = -scrollOffset;

            // 10 pixel border around the submenu, sized in steps of 20 pixels
            int height = ( MainCanvas.instance.getHeight() -
                           (MainCanvas.headerHeight + MainCanvas.footerHeight + 20) ) / 20;

            // Example for a 240x320 screen with a 30 px header and footer: height (320 - 80) / 20
            // = 12, so 240 px; width (240 - 30) / 20 = 10, so 200 px.
            int width = ( MainCanvas.instance.getWidth() - 30 ) / 20;

            subMenu.paintItem(g, new Bounds(10, MainCanvas.headerHeight + 10, width * 20, height * 20));
        }
    }
    
    
    /**
     * The submenu sees every key first. UP and DOWN then return, so the main selection only moves
     * while no submenu is open.
     */
    protected synchronized void keyPressed(int code)
    {
        // cancel any running scroll timers
        TextItem.stopScrolling();

        if (null != subMenu)
        {
            // scroll up and down in submenu
            subMenu.keyPressed(code);
        }

        int action = TextUtils.mapKeyToAction(code, MainCanvas.instance);
        int curItem = items.getSelectedIndex();
        
        if (action == Canvas.UP)
        {
        
            if (subMenu != null)
            {
                return;
            }
            // The selection stops at the ends and does not wrap. On an empty menu it stays 0.
            if (--curItem < 0)
            {
                curItem = 0;
            }
        } 
        else if (action == Canvas.DOWN)
        {
        
        	if (subMenu != null)
            {
                return;
            }
            if (++curItem >= items.size())
            {
                if(items.size()>0)
                  curItem = items.size() - 1;
                else
                  curItem = 0;
            }
        }        
        else if (action == Canvas.FIRE)
        {
            // close an open submenu, otherwise select the item
            if (subMenu != null)
            {
                subMenu = null;
            }
            else
            {
                handleCommand(selectCommand, DisplayManager.previousScreen);
            }
        }
        else if (action == 1000002)
        {
            // right soft key
        	if(primaryCommand!= null)
            {
                handleCommand(primaryCommand, DisplayManager.previousScreen);            	
            }
        }        
        else if(action == 1000001)
        {
            // left soft key
        	if(secondaryCommand != null)
            {
                handleCommand(secondaryCommand, DisplayManager.previousScreen);            	
            }        	
        }
        else if (action == 1000003)
        {
        
            // findPrimaryCommand reads the last element when there is no BACK command, or gives
            // null when there are no commands.
            Command commandToInvoke = findPrimaryCommand();            
        	
        	if (commandToInvoke!=null)
        	{
        		handleCommand(commandToInvoke, DisplayManager.previousScreen);
        	}
        }        

        
        // This is written back for every action, including ones that left curItem unchanged.
        items.setSelectedIndex(curItem);
                
        int maxScroll;        
      
        // If anything here throws, for example on an empty menu where the selected index is -1,
        // the scroll is left alone but the key still reaches the base class.
        try
        {
        	maxScroll = getItem(getSelectedIndex()).bounds.y + getItem(getSelectedIndex()).bounds.height -
        			(bounds.y + bounds.height);
        }
        catch (Exception e)
        {
        	super.keyPressed(code);
        
        	return;
        }

        // Here the offset is adjusted only on pointer devices; paintItem adjusts it only on
        // devices without one.
        if (maxScroll > 0)
        {
        	// Do not readjust scroll offset if menu is dragging
        	if (!this.dragging && MainCanvas.isPointerSupported())
        	{
        		scrollOffset = maxScroll;
        	}
        }
        else
        {
        	if (getItem(getSelectedIndex()).bounds.y - bounds.y - scrollOffset < 0)
            {
                // Do not readjust scroll offset if menu is dragging
                if (!this.dragging && MainCanvas.isPointerSupported())
                {
                  scrollOffset = 0;
                }
            }    		
        }
        super.keyPressed(code);
    }
 
    /**
     * Get item on specified position
     * 
     * @param pos position offset
     */
    public ListElement getItem(int pos)
    {
        return (ListElement)items.getItem(pos);
    }


    /**
     * Records the start point and scroll position for the gesture and starts a one-second
     * long-press timer on every call. Taps in the footer halves act as soft keys.
     */
    public void pointerDragged(int x, int y)
    {
        pressed=true;
        selectionMade=false;

        SelectionTimer timer = new SelectionTimer(this,x,y);
        timer.start();
        pressX = x;
        pressY = y;             
        scrollStart = scrollOffset;
        // The left half of the footer sends the left soft key code, the right half the right one,
        // but only while that command exists.
        if(hitTest(x,y,new Bounds(0,MainCanvas.instance.getHeight()-MainCanvas.footerHeight,
                                  MainCanvas.instance.getWidth()/2,MainCanvas.footerHeight)))
        {           
          if(secondaryCommand != null)
          {
            MainCanvas.instance.keyPressed(1000001);
          }           
           return;
        }
        
        if(hitTest(x,y,new Bounds(MainCanvas.instance.getWidth()/2,
                                  MainCanvas.instance.getHeight()-MainCanvas.footerHeight,
                                  MainCanvas.instance.getWidth()/2,
                                  MainCanvas.footerHeight)))
        {      
          if(primaryCommand != null)
          {
            MainCanvas.instance.keyPressed(1000002);
          }           
           return;
        }
    }     
    
    /**
     * The comparisons are strict, so points on an edge never hit, and a rectangle of zero width or
     * height cannot be hit.
     */
    private static boolean hitTest(int x,int y,Bounds bounds)
    {
      if(x > bounds.x && x < bounds.x+bounds.width
          && y > bounds.y && y < bounds.y+bounds.height)
      {
        return true;
      }
      return false;
    }

    /**
     * Scrolls by the vertical distance from the recorded start point, clamped to the range 0 to
     * MainCanvas.overflow. While a submenu is open the menu does not scroll.
     */
    public void pointerReleased(int x,int y)
    {
    	if (subMenu!=null)
    	{
    		return;
    	}    	
    	
      // The flag tells the next pointerPressed that a gesture happened, so that a move can be told
      // apart from a tap.
      dragging = true;

      TextItem.stopScrolling();
      dragDx = x - pressX;
      dragDy = y - pressY;
      
      // Dragging down (positive dy) lowers the offset, which moves the content down.
      scrollOffset = scrollStart - dragDy;

      if (scrollOffset < 0)
      {
          scrollOffset = 0;
      }                  

      if (scrollOffset > MainCanvas.overflow)
      {
          scrollOffset = MainCanvas.overflow;
      }

      if (MainCanvas.overflow <= 0)
      {
          scrollOffset = 0;
      }             
      
      // content is shorter than the scroll range, so don't scroll
      if (MainCanvas.overflow > index)
      {
          scrollOffset = 0;
      }
              
      super.pointerReleased(x,y);
    }      
    
    /**
     * Treats the event as a tap on an item unless a long press already opened options or the
     * pointer moved more than 10 px on either axis.
     */
    protected void pointerPressed(int x,int y)
    {
      
      // Set by SelectionTimer once the long press has opened the options submenu, so the same
      // touch does not also fire select.
      if(selectionMade)
      {
        return;
      }
      pressed=false;
      if(dragging)
      {
        dragging = false;
        if(Math.abs (dragDy) > 10 || Math.abs(dragDx) > 10)
          return; 
      }
      TextItem.stopScrolling();

        // Header and footer taps are ignored here. pointerDragged handles the footer soft keys.
        if(hitTest(x,y,new Bounds(0,0,
                                  MainCanvas.instance.getWidth(),
                                  MainCanvas.headerHeight)))
        {           
           return;
        }            
        
        if(hitTest(x,y,new Bounds(0,MainCanvas.instance.getHeight()-MainCanvas.footerHeight,
                                  MainCanvas.instance.getWidth()/2,MainCanvas.footerHeight)))
        {           
           return;
        }
        
        if(hitTest(x,y,new Bounds(MainCanvas.instance.getWidth()/2,
                                  MainCanvas.instance.getHeight()-MainCanvas.footerHeight,
                                  MainCanvas.instance.getWidth()/2,
                                  MainCanvas.footerHeight)))
        {      
           return;
        }
      	// With a submenu open, taps go to the submenu and never select an item of this menu.
      	if (subMenu!=null)
      	{
      		subMenu.pointerPressed(x,y);
      		return;
      	}      
         Bounds zone = new Bounds(MainCanvas.instance.getWidth(),
                              MainCanvas.footerHeight,0,0);

         if(hitTest(x,y, zone))
         {

           int action = MainCanvas.instance.getKeyCode(Canvas.UP);
           keyPressed(action);
         }    

         zone = new Bounds(MainCanvas.instance.getWidth(),
                             MainCanvas.instance.getHeight()-MainCanvas.footerHeight,0,0);

         if(hitTest(x,y, zone))
         {
           int action = MainCanvas.instance.getKeyCode(Canvas.DOWN);
           keyPressed(action);
         }
      	
        for(int i=0;i<items.size();i++)
        {
        	// Adds the scroll offset to turn the screen y into content coordinates, which the item
        	// bounds use.
        	if(hitTest(x,y+scrollOffset,getItem(i).bounds))
        	{
        		MainCanvas.pendingFlag = 0;
        		
        		{        			
                  if(keyboardNav)
            	    {                
                  if(getSelectedIndex()==i)
                    {
                      if(null != subMenu)
                      {
                              subMenu = null;
                      }
                      else
                      {
                              handleCommand(selectCommand, DisplayManager.previousScreen);
                      }           
                    }
                    else
                    {
                      items.setSelectedIndex(i);
                      handleCommand(selectCommand, DisplayManager.previousScreen);
                    }
                  }
                  else
                  {
                    if(null != subMenu)
                    {
                      subMenu = null;
                    }
                    else
                    {
                      items.setSelectedIndex(i);
                      handleCommand(selectCommand, DisplayManager.previousScreen);
                    }                    
                  }                
        		}
        		break;
        	}
        }

        this.locked = !this.locked;
        super.pointerPressed(x,y);
    }
    /**
     * Adds an element to the menu
     * 
     * @param text item text
     * @param image item image
     * @return number of items
     */
    public int addItem(String text, Image image)
    {
        // Returns the new item count, not the index of the added item.
        items.add(new ListElement(text, image));

        return items.size();
    }


    /**
     * Add a new menu item
     * 
     * @param itemText item text
     * @param itemImage item image
     * @param itemData item data
     */
    public int addItemWithData(String itemText, Image itemImage, Object itemData)
    {
        items.add(new ListElement(itemText, itemImage, itemData));

        return items.size();
    }
    

    /**
     * Set command listener for menu
     *  
     * @param listener menu command listener
     */
    public void setCommandListener(CommandListener listener)
    {
        commandListener = listener;
    }

    /**
     * Handle command
     * 
     * @param command Command instance
     */
    public synchronized void handleCommand(Command command,Displayable prev)
    {
        // Options toggles the submenu and Cancel closes it; neither reaches the listener. Any
        // other command first closes the submenu.
        if (command == optionsCommand)
        {
           
          if (null == subMenu)
          {
            // subMenu is static, so one submenu is shared by all menus.
            subMenu = new CommandMenuScreen(this);

            subMenu.setCommandListener(commandListener);
            
            // add all commands except the primary one to the submenu
            Command prim = findPrimaryCommand();

            // The submenu lists every command except the one already on the right soft key.
            for (int i = 0; i < commands.size(); i++)
            {
            	if (prim != commands.elementAt(i))
            	{
                    subMenu.addCommand((Command) commands.elementAt(i));
            	}
            }

            // This makes onStateChanged put Cancel on the right soft key while the submenu is
            // open.
            onStateChanged();

            return;
          }
          else
          {
            subMenu = null;
          
            onStateChanged();
          
            return;
          }
        }
        else if (command == cancelCommand)
        {
        	subMenu = null;
        	
            onStateChanged();
            
            return;        	
        }
        else
        {
            subMenu = null;

            onStateChanged();
        }
        
        if (commandListener != null)
        {
        	
        	// The flag is 1 only for BACK commands and 0 for all others.
        	if (command.getCommandType() == Command.BACK)
        	{
        		MainCanvas.pendingFlag = 1;
        	}
        	else
        	{
        		MainCanvas.pendingFlag = 0;
        	}
        	
        	// Select on an empty menu is dropped, and so is the display refresh below.
        	if(this.items.size()<=0 && command == selectCommand)
        	{
        		return;
        	}        	
        	
        	// The listener runs on its own thread, so a slow command does not block the caller,
        	// which holds this object's lock.
        	CommandDispatchThread cdt = new CommandDispatchThread(this,command,prev);
        	
        	cdt.start();
        }

        super.refreshDisplay();        
    }
	
	/**
     * Get item count on the menu list
     * 
     */
    public int getItemCount()
    {
        return items.size();
    }

	/**
     * Get text from menu item
     * 
     * @param idx item index
     * @return item text
     */
    public String getItemText(int idx)
    {
        ListElement item = (ListElement)items.getItem(idx);

        return item.text;
    }

    /**
     * Get image from menu item
     * 
     * @param idx item index
     * 
     * @return item image or null if not present
     */
    public Image getItemImage(int idx)
    {
        ListElement item = (ListElement)items.getItem(idx);

        return item.image;
    }

    /**
     * Insert menu item at given index
     * 
     * @param idx insert menu item at this index
     * @param itemText menu item text
     * @param itemImage menu item Image
     */
    public void insertItem(int idx, String itemText, Image itemImage)
    {
        items.insert(new ListElement(itemText, itemImage),idx);
    }

    /**
     * Remove menu item at given index
     * 
     * @param idx remove menu item at this index
     */
    public void removeItem(int idx)
    {
        items.remove(idx);
    }

    /**
     * Clear all menu items
     */
    public void clearItems()
    {
        items.clear();
    }

    /**
     * Set menu item at given index
     * 
     * @param idx set menu item at this index
     * @param itemText menu item text
     * @param itemImage menu item Image
     */
    public void setItem(int idx, String itemText, Image itemImage)
    {
        items.set(idx, new ListElement(itemText, itemImage));
    }
    
    /**
     * Get selection state of menu item
     * 
     * @param elementNum element to get selection state for
     * @return selection state of menu item
     */
    public boolean isSelected(int elementNum)
    {
        if (items.getSelectedIndex() == elementNum)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Gets index of selected menu item; selects the first item if none is
     * selected yet
     * 
     * @return index of selected menu item or -1 if the menu is empty
     */
    public int getSelectedIndex()
    {
        // Besides selecting item 0, this refreshes the display as a side effect of a getter.
        int ret = items.getSelectedIndex();
        
        if (ret == -1 && getItemCount() > 0)
        {
            ret = 0;
            selectIndex(ret,true);

            super.refreshDisplay();
        }
        
        return ret;
    }
    
    /**
     * Fills the selection state of all menu items into indexes
     * 
     * @return always 1
     */
    public int getSelectionState(boolean[] indexes)
    {
        for (int i = 0; i < getItemCount(); i++)
        {
            indexes[i] = items.getSelectedIndex() == i;
        }
        
        return 1;
    }
    
    /**
     * Selects the i-th menu item
     * 
     * @param elementNum element index 
     * @param selected state of selection
     */
    public void selectIndex(int elementNum, boolean selected)
    {
        // Any exception from an invalid index is dropped. Passing false never clears a selection.
        try
        {
            if (selected)
            {
                items.setSelectedIndex(elementNum);
            }
        } catch (Exception e) { ; }
    }
    
    /**
     * Apply selection state to all menu items
     * 
     * @param selState
     */
    public void applySelection(boolean[] selState)
    {
        // Only one item can be selected, so the last true entry wins. selState must hold at least
        // getItemCount entries.
        for (int i = 0; i < getItemCount(); i++)
        {
            if (selState[i])
            {
                items.setSelectedIndex(i);
            }
        }
    }
    
    public static void onEnter()
    {
        
    }
    
    public static void onExit()
    {
        
    }
    
    public static int getDefaultOffset()
    {
        return 0;
    }
    
    public static void onLayout()
    {
        
    }
    
    /**
     * Get default menu item font
     * 
     * @return default font
     */
    public static Font getMenuFont()
    {
        return Font.getDefaultFont();
    }

    /**
     * Add a new menu command
     * 
     * @param command Command instance
     */
    public void addCommand(Command command)
    {
    	if (command == null)
    	{
    		return;
    	}
    	
    	// Commands with an empty label are never added, so they get no soft key.
    	if (!(command.getLabel().equals("")))
    	{
    		// Adding a command that is already present does not trigger a recompute.
    		if (!commands.contains(command))
    		{
    			commands.addElement(command);
    			
    			onStateChanged();    			
    		}
    	}
    }
    
    /**
     * Remove given command from command group
     */
    public void removeCommand(Command cmd)
    {    
    	if (cmd == null)
    	{
    		return;
    	}
    	
    	commands.removeElement(cmd);
        
        // The soft keys are recomputed even when the command was absent.
        onStateChanged();    
    }
    
    /**
     * Maps commands to soft keys: primary goes to the right key, secondary to the left. More than
     * two commands put Options on the left.
     */
    public void onStateChanged()
    {        
        if (commands.size() == 0)
        {            
            primaryCommand = null;
            
            secondaryCommand = null;
                        
        }
        
        // A single BACK command goes right; any other single command goes left.
        if (commands.size() == 1)
        {
            if (((Command)commands.elementAt(0)).getCommandType() ==
                Command.BACK)
            {
                primaryCommand = (Command) commands.elementAt(0);
                secondaryCommand = null;
            }
            else
            {
                primaryCommand = null;
                secondaryCommand = (Command)commands.elementAt(0);
            }                         
        }
        
        // If the first command is BACK it goes right and the second goes left. Otherwise the
        // second goes right whatever its type.
        if (commands.size() == 2)
        {
            if (((Command)commands.elementAt(0)).getCommandType() ==
               Command.BACK)
            {
                primaryCommand = (Command) commands.elementAt(0);
                secondaryCommand = (Command) commands.elementAt(1);            
            }
            else
            {
                primaryCommand = (Command)commands.elementAt(1);
                secondaryCommand = (Command)commands.elementAt(0);
            }
            
            
        }
        
        // Commands other than the primary one are reachable only through the Options submenu.
        if (commands.size() > 2)
        {
            //Enable options command
            if (subMenu==null)
            {
            	primaryCommand = findPrimaryCommand();
            }
            else
            {
            	primaryCommand = cancelCommand;
            }
            secondaryCommand = optionsCommand;                        
        }
        
        // update soft key labels
        MainCanvas.rightSoftText = (primaryCommand!=null)?primaryCommand.getLabel():"";
        MainCanvas.leftSoftText = (secondaryCommand!=null)?secondaryCommand.getLabel():"";
        
        
    }

    /**
     * Returns the first BACK command, or the last command if there is none
     */
    final Command findPrimaryCommand()
    {
    	for (int i=0;i<commands.size();i++)
    	{
             Command command = (Command)commands.elementAt(i);

             if (command.getCommandType()==Command.BACK)
             {
                 return command;
             }
    	}
    	
    	// null when there are no commands.
    	return commands.isEmpty() ? null : (Command)commands.elementAt(commands.size()-1);
    }
    
    /**
     * Get currently active label
     */
    public String getLabel()
    {
        return super.getLabel();
    }

	public void addItemWithLabel(String itemName,String itemValue, Image img, Object data)
	{		
		items.add(new ListElement(itemName, itemValue, img, data));
	}

	public Object getItemData(int idx)
	{
		ListElement item = (ListElement)items.getItem(idx);

		return item.getData();		
	}

    static boolean hitTestStatic(int x,int y,Bounds bounds)
    {
        return hitTest(x,y,bounds);
    }
    
}
