package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;

public final class TextUtils {
    private static boolean active = false;
    private static char[] upperCyrillic;
    private static char[] lowerCyrillic;

    static {
        new Hashtable();
        // Indexes match lowerCyrillic one for one. The last pair lies outside the contiguous run
        // before it.
        upperCyrillic = new char[] { '\u0410', '\u0411', '\u0412', '\u0413', '\u0414', '\u0415', '\u0416', '\u0417', '\u0418',
                '\u0419', '\u041a', '\u041b', '\u041c', '\u041d', '\u041e', '\u041f', '\u0420', '\u0421', '\u0422',
                '\u0423', '\u0424', '\u0425', '\u0426', '\u0427', '\u0428', '\u0429', '\u042a', '\u042b', '\u042c',
                '\u042d', '\u042e', '\u042f', '\u0401' };
        lowerCyrillic = new char[] { '\u0430', '\u0431', '\u0432', '\u0433', '\u0434', '\u0435', '\u0436', '\u0437', '\u0438',
                '\u0439', '\u043a', '\u043b', '\u043c', '\u043d', '\u043e', '\u043f', '\u0440', '\u0441', '\u0442',
                '\u0443', '\u0444', '\u0445', '\u0446', '\u0447', '\u0448', '\u0449', '\u044a', '\u044b', '\u044c',
                '\u044d', '\u044e', '\u044f', '\u0451' };
    }
    
    /**
     * With no separator the whole string is one element. Adjacent or trailing separators give
     * empty elements: "a,,b," split on "," gives a, "", b, "".
     */
    public static String[] split(final String s, final String s2) {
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
    
    public static String getPlatformName() {
        return "j2me";
    }
    
    public static String getEmptyValue() {
        return "";
    }
    
    /**
     * Probes vendor classes in a fixed order, and the first one that loads decides the result. If
     * none load, 0 is returned.
     */
    public static int detectPlatform() {
        try {
            Class.forName("com.siemens.mp.game.Light");
            return -12;
        }
        catch (Exception ex) {
            try {
                Class.forName("com.nokia.mid.ui.FullCanvas");
                return -8;
            }
            catch (Exception ex2) {
                try {
                    Class.forName("net.rim.device.api.system.Application");
                    return 8;
                }
                catch (Exception ex3) {
                    try {
                        Class.forName("com.mot.iden.util.Base64");
                        return -5000;
                    }
                    catch (Exception ex4) {
                        try {
                            Class.forName("mmpp.media.MediaPlayer");
                            return -204;
                        }
                        catch (Exception ex5) {
                            return 0;
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Key names are checked before raw codes because both identify soft keys across devices. Both
     * paths return the same 1000001-1000003 values.
     */
    public static int mapKeyToAction(final int n, final MainCanvas mainCanvas) {
        String lowerCase = null;
        try {
            // An invalid code throws IllegalArgumentException here, and then only the numeric
            // checks apply.
            lowerCase = mainCanvas.getKeyName(n).toLowerCase();
        }
        catch (IllegalArgumentException ex) {}
        if (lowerCase != null) {
            if ("soft1".equals(lowerCase) || "soft 1".equals(lowerCase) || "soft_1".equals(lowerCase) || "softkey 1".equals(lowerCase) || "sk2(left)".equals(lowerCase) || lowerCase.startsWith("left soft")) {
                return 1000001;
            }
            if ("soft2".equals(lowerCase) || "soft 2".equals(lowerCase) || "soft_2".equals(lowerCase) || "softkey 4".equals(lowerCase) || "sk1(right)".equals(lowerCase) || lowerCase.startsWith("right soft")) {
                return 1000002;
            }
            if ("on/off".equals(lowerCase)) {
                return 1000003;
            }
        }
        switch (n) {
            case -202:
            case -21:
            case -6:
            case 21:
            case 57345: {
                return 1000001;
            }
            case -203:
            case -22:
            case -7:
            case 22:
            case 57346: {
                return 1000002;
            }
            case -10: {
                return 8;
            }
            case -11: {
                return 1000003;
            }
            default: {
                try {
                    final int gameAction = mainCanvas.getGameAction(n);
                    // A game action of 0 means none, so the raw key code is passed through.
                    return (gameAction <= 0) ? n : gameAction;
                }
                catch (Exception ex2) {
                    return n;
                }
            }
        }
    }
    
    /**
     * Adds the offset to each of the red, green and blue bytes, clamped to 0..255. The top byte is
     * dropped. Example: 0x10F0FF with +30 gives 0x2EFFFF.
     */
    public static int shiftColorBrightness(final int n, final int n2) {
        int n3 = (n & 0xFF) + n2;
        int n4 = ((n & 0xFF00) >> 8) + n2;
        int n5 = ((n & 0xFF0000) >> 16) + n2;
        if (n3 < 0) {
            n3 = 0;
        }
        if (n3 > 255) {
            n3 = 255;
        }
        if (n4 < 0) {
            n4 = 0;
        }
        if (n4 > 255) {
            n4 = 255;
        }
        if (n5 < 0) {
            n5 = 0;
        }
        if (n5 > 255) {
            n5 = 255;
        }
        return n3 | n4 << 8 | n5 << 16;
    }
    
    /**
     * Only the 33 lowercase letters in the table change. All other characters pass through
     * untouched.
     */
    public static String toUpperCyrillic(String replace) {
        for (int i = 0; i < upperCyrillic.length; ++i) {
            replace = replace.replace(lowerCyrillic[i], upperCyrillic[i]);
        }
        return replace;
    }
    
    /**
     * The comparisons are strict, so points exactly on an edge count as outside.
     */
    public static boolean isInRect(final int n, final int n2, final int n3, final int n4, final int n5, final int n6) {
        return n > n3 && n < n3 + n5 && n2 > n4 && n2 < n4 + n6;
    }
    
    public static boolean isInRectObj(final int n, final int n2, final Bounds mapBounds) {
        return n > mapBounds.x && n < mapBounds.x + mapBounds.width && n2 > mapBounds.y && n2 < mapBounds.y + mapBounds.height;
    }
    
    // Splits text into lines that fit the given width, breaking after spaces and punctuation where possible.
    public static Vector wrapText(final String s, final int n, final Font font) {
        // Initial line capacity is one plus 1.5 times the lines the full text width needs. A text
        // 300 wide in width 100 gives (int) 5.5 = 5 slots. The arrays double when full.
        final int n2 = (int)(1.0 + 1.5 * font.stringWidth(s) / n);
        final Vector vector = new Vector();
        try {
            int[] array = new int[n2];
            int[] array2 = new int[n2];
            int lineCount = 0;
            final String s2 = s;
            int n3 = 0;
            int n4 = 0;
            int length = 0;
            int i = 0;
            while (i < s2.length()) {
                final char char1 = s2.charAt(i);
                if ((n3 += font.charWidth(char1)) > n || char1 == '\r' || char1 == '\n') {
                    // If a break point was seen since the line began, cut there and rescan from
                    // it. Otherwise the line is cut at the current character, splitting the word.
                    if (n4 != length && n3 > n) {
                        array[lineCount] = length;
                        array2[lineCount] = n4 - length;
                        i = n4;
                    }
                    else {
                        array[lineCount] = length;
                        array2[lineCount] = i - length;
                    }
                    ++lineCount;
                    if (lineCount >= array.length) {
                        final int[] array3 = new int[array.length << 1];
                        final int[] array4 = new int[array.length << 1];
                        System.arraycopy(array, 0, array3, 0, lineCount);
                        System.arraycopy(array2, 0, array4, 0, lineCount);
                        array = array3;
                        array2 = array4;
                    }
                    // One space, CR, backspace or LF at the cut is consumed, so the next line does
                    // not start with it; a CR LF pair goes whole.
                    if (s2.startsWith("\r\n", i)) {
                        ++i;
                    }
                    if (i < s2.length()) {
                        final char char2;
                        if ((char2 = s2.charAt(i)) == ' ' || char2 == '\r' || char2 == '\b' || char2 == '\n') {
                            ++i;
                        }
                    }
                    length = i;
                    n4 = i;
                    n3 = font.charWidth(char1);
                }
                else {
                    switch (char1) {
                        case ' ':
                        case '!':
                        case ')':
                        case ',':
                        case '-':
                        case '.':
                        case ':':
                        case ';':
                        case '=':
                        case '?': {
                            // The break point goes after the space or punctuation mark, so the
                            // mark stays at the end of the current line.
                            n4 = i + 1;
                            break;
                        }
                        default:
                            break;
                    }
                }
                ++i;
            }
            array[lineCount] = length;
            array2[lineCount] = i - length;
            ++lineCount;
            if (length + array2[lineCount - 1] > s2.length()) {
                array[lineCount - 1] = 0;
                array2[lineCount - 1] = 0;
            }
            // A final line of one character is folded into the previous line instead of standing
            // alone, when no separator was consumed between them.
            if (lineCount > 1 && array2[lineCount - 1] == 1 && array[lineCount - 2] + array2[lineCount - 2] == array[lineCount - 1]) {
                final int n5 = lineCount - 2;
                ++array2[n5];
                array2[lineCount - 1] = 0;
                array[lineCount - 1] = 0;
                --lineCount;
            }
            final int[] array5 = new int[lineCount];
            final int[] array6 = new int[lineCount];
            System.arraycopy(array, 0, array5, 0, lineCount);
            System.arraycopy(array2, 0, array6, 0, lineCount);
            final int[] array7 = array5;
            final int[] array8 = array6;
            // Lines are added only here, after all offsets are known. An
            // ArrayIndexOutOfBoundsException thrown earlier therefore returns an empty Vector.
            for (int j = 0; j < lineCount; ++j) {
                vector.addElement(s.substring(array7[j], array7[j] + array8[j]));
            }
        }
        catch (ArrayIndexOutOfBoundsException ex) {}
        return vector;
    }
    
    /**
     * null stays null and blank input gives "". Otherwise trailing colons and spaces are stripped
     * and one colon is added: " Name : :" gives "Name:".
     */
    public static String ensureColonSuffix(final String s) {
        if (s == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer(s.trim());
        if (sb.length() == 0) {
            return "";
        }
        while (sb.length() > 0 && sb.charAt(sb.length() - 1) == ':') {
            sb.deleteCharAt(sb.length() - 1);
            sb = new StringBuffer(sb.toString().trim());
        }
        return sb.toString() + ":";
    }
}
