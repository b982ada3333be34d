/*
 * Detects a long press on a menu: started from the pointer handler, it waits one second, then
 * reads the menu's shared pressed and dragging flags; if the press still holds and the options
 * command sits on a soft key, it selects the item under the touch point and opens the options
 * submenu.
 */
package unnamed;

final class SelectionTimer extends Thread
{
    private final MenuScreen menu;
    private final int baseX;
    private final int baseY;
    private int y;
    private int x;

    SelectionTimer(MenuScreen menu,int x, int y)
    {
    	this.menu = menu;
    	this.baseX = x;
        this.baseY = y;
        this.x = this.baseX;
        this.y = this.baseY;        
    }

    public void run()
    {
    	try
    	{
    		sleep(1000);
    	}
    	catch (InterruptedException x)
    	{
    		;;
    	}
    	
    	if (!menu.pressed)
    	{
    		return;
    	}
    	
    	if (menu.dragging)
    	{
    		return;
    	}      
    	
    	if(menu.secondaryCommand == menu.optionsCommand ||
    	   menu.primaryCommand == menu.optionsCommand)
    	{
            for(int i=0;i<menu.items.size();i++)
            {
            	// Adding scrollOffset turns the screen y into the content coordinates that item
            	// bounds use.
            	if(MenuScreen.hitTestStatic(x,this.y+menu.scrollOffset,menu.getItem(i).bounds))
            	{
            		menu.items.setSelectedIndex(i);
            		        		
            		menu.refreshDisplay();
            		
            		// While selectionMade is set, the menu's pointerPressed ignores taps.
            		menu.selectionMade = true;            		
            		
            		menu.handleCommand(menu.optionsCommand,DisplayManager.previousScreen);            		
            	}
            }
    	}
    }
}
