/*
 * Item state listener that can also be told to refresh.
 */
package unnamed;

import javax.microedition.lcdui.ItemStateListener;

public interface ItemRefreshListener extends ItemStateListener 
{
    public void refresh ( );
}
