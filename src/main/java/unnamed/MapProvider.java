package unnamed;

import javax.microedition.lcdui.Image;

/**
 * One map image source, and the receiver of the image it loaded.
 */
public interface MapProvider {
    void loadTile(Image image, String key);

    String getName();

    String getProviderName();

    int getFooterHeight();
}
