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
    
    public static String[] splitString(final String s, final String s2) {
        if (s.indexOf(s2) < 0) {
            return new String[] { s };
        }
        final Vector vector = new Vector();
        int length = 0;
        for (int i = s.indexOf(s2, 0); i >= 0; i = s.indexOf(s2, length)) {
            vector.addElement(s.substring(length, i));
            length = i + s2.length();
        }
        if (length == s.length()) {
            vector.addElement("");
        }
        else {
            vector.addElement(s.substring(length, s.length()));
        }
        final String[] array = new String[vector.size()];
        vector.copyInto((Object[])array);
        return array;
    }
    
    public static void fillVerticalGradient(final Graphics graphics, final int n, final int n2, final int n3, final int n4, final int n5, final int n6, final int n7) {
        for (int i = 0; i < n5; ++i) {
            graphics.setColor((i < n5 / 2) ? n : n2);
            graphics.drawLine(n3 + i, n4, n3 + i, n4 + n6 - 1);
        }
    }
    
    public static void drawFramedBar(final Graphics graphics, final int n, final int n2, final int n3, final int n4, final int n5, final int n6, final int n7) {
        for (int i = 0; i < n6; ++i) {
            graphics.setColor((i < (n6 + 2) / 2) ? n : n2);
            graphics.drawLine(0, n4 + i, n5 + 0 - 1, n4 + i);
        }
        final int n8 = 0 + n5;
        if (n != 16777215) {
            graphics.setColor(TextUtils.shiftColorBrightness(n, -30));
            graphics.drawLine(0, n4, n8, n4);
            graphics.setColor(TextUtils.shiftColorBrightness(n, 50));
            graphics.drawLine(0, n4 + 1, n8, n4 + 1);
        }
        else {
            graphics.setColor(TextUtils.shiftColorBrightness(n2, -20));
            graphics.drawLine(0, n4, n8, n4);
        }
        graphics.setColor(TextUtils.shiftColorBrightness(n2, -20));
        graphics.drawLine(0, n4 + n6, n8, n4 + n6);
        graphics.drawLine(0, n4, 0, n4 + n6);
        graphics.drawLine(n8, n4, n8, n4 + n6);
        graphics.drawLine(0, n4, 0, n4);
        graphics.drawLine(n8, n4, n8, n4);
    }
    
    public static void drawBevelBox(final Graphics graphics, final int n, final int n2, final int n3, final int n4, final int n5, final int n6, final int n7, final int n8, final boolean b) {
        final int n9 = (n8 == 0) ? n6 : n5;
        int n10 = n7;
        for (int i = 0; i < n9; ++i) {
            graphics.setColor((i < n9 / 2) ? n : n2);
            if (n8 == 0) {
                graphics.drawLine(n3 + n10, n4 + i, n3 - n10 + n5 - 1, n4 + i);
                if (i < n7) {
                    n10 = ((n10 > 0) ? (n10 - 1) : 0);
                }
                if (i > n9 - n7) {
                    ++n10;
                }
            }
            else {
                graphics.drawLine(n3 + i, n4, n3 + i, n4 + n6 - 1);
            }
        }
        if (b) {
            graphics.setColor(TextUtils.shiftColorBrightness(n2, -10));
        }
        else {
            graphics.setColor(TextUtils.shiftColorBrightness(n2, -100));
        }
        final int n11 = n3 + n7;
        final int n12 = n3 + n5 - n7;
        graphics.drawLine(n11, n4, n12, n4);
        graphics.drawLine(n11, n4 + n6, n12, n4 + n6);
        graphics.drawLine(n3, n4 + n7, n3, n4 + n6 - n7);
        graphics.drawLine(n3 + n5, n4 + n7, n3 + n5, n4 + n6 - n7);
        graphics.drawLine(n3, n4 + n7, n11, n4);
        graphics.drawLine(n3, n4 + n6 - n7, n11, n4 + n6);
        graphics.drawLine(n12, n4, n3 + n5, n4 + n7);
        graphics.drawLine(n12, n4 + n6, n3 + n5, n4 + n6 - n7);
    }
    
    // Moves a latitude/longitude by a pixel offset at the given zoom level in Mercator space.
    public static double[] unprojectMercator(final double n, final double n2, final int n3, final int n4, final int n5) {
        final double[] array = new double[2];
        array[0] = (roundHalfUp(roundHalfUp(2.68435456E8 + n2 * 8.544565944705395E7 * 3.141592653589793 / 180.0) + (n3 << 21 - n5))
                - 2.68435456E8) / 8.544565944705395E7 * 180.0 / 3.141592653589793;
        array[1] = (1.5707963267948966 - 2.0
                * Double.longBitsToDouble(DoubleMath.roundBits(DoubleMath.normalizeBits(Double.doubleToLongBits((roundHalfUp(roundHalfUp(2.68435456E8
                - 8.544565944705395E7 * Double.longBitsToDouble(DoubleMath.logBits(Double.doubleToLongBits((1.0
                + Math.sin(n * 3.141592653589793 / 180.0)) / (1.0 - Math.sin(n * 3.141592653589793 / 180.0))))) / 2.0)
                + (n4 << 21 - n5)) - 2.68435456E8) / 8.544565944705395E7))))) * 180.0 / 3.141592653589793;
        return array;
    }
    
    private static double roundHalfUp(final double n) {
        final double floor = Math.floor(n);
        return (n - floor >= 0.5) ? Math.ceil(n) : floor;
    }
    
}
