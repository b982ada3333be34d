package unnamed;

import jalvanex.Midlet;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class MapUtils {
    private static String percentEncodeBytes(final byte[] bytes) {
        final StringBuffer sb = new StringBuffer(bytes.length << 1);
        for (int i = 0; i < bytes.length; ++i) {
            final char ch = (char)bytes[i];
            switch (ch) {
                case '_':
                case '-':
                case '*':
                case '.':
                case '/': {
                    sb.append(ch);
                    break;
                }
                case ' ': {
                    sb.append('+');
                    break;
                }
                default: {
                    if ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z') || (ch >= '0' && ch <= '9')) {
                        sb.append(ch);
                    }
                    else {
                        sb.append('%');
                        sb.append("0123456789ABCDEF".charAt((ch & '\u00f0') >> 4));
                        sb.append("0123456789ABCDEF".charAt(ch & '\u000f'));
                        break;
                    }
                    break;
                }
            }
        }
        return sb.toString();
    }
    
    private static String percentEncodeUtf8(final String s) throws Exception {
        if (s == null) {
            return "";
        }
        try {
            return percentEncodeBytes(s.getBytes("UTF-8"));
        }
        catch (UnsupportedEncodingException ex) {
            throw new Exception("UTF-8 not supported!");
        }
    }
    
    public static String percentEncode(final String s, final String encoding) {
        try {
            if ("UTF-8".equals(encoding)) {
                return percentEncodeUtf8(s);
            }
            return percentEncodeBytes(s.getBytes(encoding));
        }
        catch (Exception e) {
            try {
                return percentEncodeUtf8(s);
            }
            catch (Exception ex) {
                return s;
            }
        }
    }
    
    public MapUtils(final Midlet parent, final Midlet midlet) {
        MapsApp.setMidlet(midlet);
        try {
            final boolean license;
            if (!(license = "true".equals(MapsApp.getSetting("_license", "false")))) {
                final LicenseForm e = new LicenseForm();
                MapsApp.showScreen(e);
                MapsApp.setDisplayable(e);
            }
            else {
                final MainMenuScreen createForm = new MainMenuScreen();
                MapsApp.showScreen(createForm);
                MapsApp.setDisplayable(createForm);
            }
        }
        catch (Exception e2) {
            e2.printStackTrace();
        }
    }
    
    public static String[] splitString(final String text, final String separator) {
        if (text.indexOf(separator) < 0) {
            return new String[] { text };
        }
        final Vector parts = new Vector();
        int start = 0;
        for (int i = text.indexOf(separator, 0); i >= 0; i = text.indexOf(separator, start)) {
            parts.addElement(text.substring(start, i));
            start = i + separator.length();
        }
        if (start == text.length()) {
            parts.addElement("");
        }
        else {
            parts.addElement(text.substring(start, text.length()));
        }
        final String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }
    
    public static void fillVerticalGradient(final Graphics graphics, final int firstColor, final int secondColor, final int x, final int y, final int width, final int height, final int orientation) {
        for (int i = 0; i < width; ++i) {
            graphics.setColor((i < width / 2) ? firstColor : secondColor);
            graphics.drawLine(x + i, y, x + i, y + height - 1);
        }
    }
    
    public static void drawFramedBar(final Graphics graphics, final int topColor, final int bottomColor, final int x, final int y, final int width, final int height, final int orientation) {
        for (int i = 0; i < height; ++i) {
            graphics.setColor((i < (height + 2) / 2) ? topColor : bottomColor);
            graphics.drawLine(0, y + i, width + 0 - 1, y + i);
        }
        final int right = 0 + width;
        if (topColor != 16777215) {
            graphics.setColor(TextUtils.shiftColorBrightness(topColor, -30));
            graphics.drawLine(0, y, right, y);
            graphics.setColor(TextUtils.shiftColorBrightness(topColor, 50));
            graphics.drawLine(0, y + 1, right, y + 1);
        }
        else {
            graphics.setColor(TextUtils.shiftColorBrightness(bottomColor, -20));
            graphics.drawLine(0, y, right, y);
        }
        graphics.setColor(TextUtils.shiftColorBrightness(bottomColor, -20));
        graphics.drawLine(0, y + height, right, y + height);
        graphics.drawLine(0, y, 0, y + height);
        graphics.drawLine(right, y, right, y + height);
        graphics.drawLine(0, y, 0, y);
        graphics.drawLine(right, y, right, y);
    }
    
    public static void drawBevelBox(final Graphics graphics, final int topColor, final int bottomColor, final int x, final int y, final int width, final int height, final int radius, final int orientation, final boolean pressed) {
        final int stripes = (orientation == 0) ? height : width;
        int inset = radius;
        for (int i = 0; i < stripes; ++i) {
            graphics.setColor((i < stripes / 2) ? topColor : bottomColor);
            if (orientation == 0) {
                graphics.drawLine(x + inset, y + i, x - inset + width - 1, y + i);
                if (i < radius) {
                    inset = ((inset > 0) ? (inset - 1) : 0);
                }
                if (i > stripes - radius) {
                    ++inset;
                }
            }
            else {
                graphics.drawLine(x + i, y, x + i, y + height - 1);
            }
        }
        if (pressed) {
            graphics.setColor(TextUtils.shiftColorBrightness(bottomColor, -10));
        }
        else {
            graphics.setColor(TextUtils.shiftColorBrightness(bottomColor, -100));
        }
        final int left = x + radius;
        final int right = x + width - radius;
        graphics.drawLine(left, y, right, y);
        graphics.drawLine(left, y + height, right, y + height);
        graphics.drawLine(x, y + radius, x, y + height - radius);
        graphics.drawLine(x + width, y + radius, x + width, y + height - radius);
        graphics.drawLine(x, y + radius, left, y);
        graphics.drawLine(x, y + height - radius, left, y + height);
        graphics.drawLine(right, y, x + width, y + radius);
        graphics.drawLine(right, y + height, x + width, y + height - radius);
    }
    
    // Moves a latitude/longitude by a pixel offset at the given zoom level in Mercator space.
    public static double[] unprojectMercator(final double latitude, final double longitude, final int dx, final int dy, final int zoom) {
        final double[] result = new double[2];
        result[0] = (roundHalfUp(roundHalfUp(2.68435456E8 + longitude * 8.544565944705395E7 * Math.PI / 180.0) + (dx << 21 - zoom))
                - 2.68435456E8) / 8.544565944705395E7 * 180.0 / Math.PI;
        result[1] = (1.5707963267948966 - 2.0
                * Double.longBitsToDouble(DoubleMath.atanBits(DoubleMath.expBits(Double.doubleToLongBits((roundHalfUp(roundHalfUp(2.68435456E8
                - 8.544565944705395E7 * Double.longBitsToDouble(DoubleMath.logBits(Double.doubleToLongBits((1.0
                + Math.sin(latitude * Math.PI / 180.0)) / (1.0 - Math.sin(latitude * Math.PI / 180.0))))) / 2.0)
                + (dy << 21 - zoom)) - 2.68435456E8) / 8.544565944705395E7))))) * 180.0 / Math.PI;
        return result;
    }
    
    private static double roundHalfUp(final double value) {
        final double floor = Math.floor(value);
        return (value - floor >= 0.5) ? Math.ceil(value) : floor;
    }
    
}
