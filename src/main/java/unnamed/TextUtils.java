/*
 * Static helpers for a MIDP interface: splitting text, wrapping it into lines by a Font's
 * character widths, turning device key codes into soft-key codes or game actions, shifting RGB
 * brightness, upper-casing Cyrillic letters, point-in-rectangle tests and colon-terminated labels.
 * The only static data are two letter tables that the static initializer fills in matching order;
 * no method depends on an earlier call.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;

public final class TextUtils {
    private static boolean active = false;
    private static char[] upperCyrillic;
    private static char[] lowerCyrillic;

    static {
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
     * Empty pieces are kept, including one after a trailing separator: split("a,,b,", ",") gives
     * "a", "", "b", "". Text without the separator comes back as a one-element array holding the
     * text itself.
     */
    public static String[] split(final String text, final String separator) {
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
    
    public static String getPlatformName() {
        return "j2me";
    }
    
    public static String getEmptyValue() {
        return "";
    }
    
    /**
     * Tries five vendor-specific classes in fixed order and returns the code tied to the first
     * that loads, or 0 when none loads.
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
     * Tries the lower-cased key name against soft-key spellings, then a table of raw codes, then
     * the canvas game action. The result is 1000001, 1000002, 1000003, a Canvas game action or the
     * raw key code, so callers must handle all of these.
     */
    public static int mapKeyToAction(final int keyCode, final MainCanvas mainCanvas) {
        String keyName = null;
        try {
            keyName = mainCanvas.getKeyName(keyCode).toLowerCase();
        }
        catch (IllegalArgumentException ex) {}
        if (keyName != null) {
            if ("soft1".equals(keyName) || "soft 1".equals(keyName) || "soft_1".equals(keyName) || "softkey 1".equals(keyName) || "sk2(left)".equals(keyName) || keyName.startsWith("left soft")) {
                return 1000001;
            }
            if ("soft2".equals(keyName) || "soft 2".equals(keyName) || "soft_2".equals(keyName) || "softkey 4".equals(keyName) || "sk1(right)".equals(keyName) || keyName.startsWith("right soft")) {
                return 1000002;
            }
            if ("on/off".equals(keyName)) {
                return 1000003;
            }
        }
        switch (keyCode) {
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
                return Canvas.FIRE;
            }
            case -11: {
                return 1000003;
            }
            default: {
                try {
                    final int gameAction = mainCanvas.getGameAction(keyCode);
                    // A game action of 0 or less means the key has none, so the raw key code is
                    // passed back unchanged.
                    return (gameAction <= 0) ? keyCode : gameAction;
                }
                catch (Exception ex2) {
                    return keyCode;
                }
            }
        }
    }
    
    /**
     * Adds offset to each 8-bit channel and clamps it to 0..255; bits above red, such as alpha,
     * are dropped. For example 0x10FF80 with offset 50 gives red 66, green 255 (clamped from 305)
     * and blue 178, that is 0x42FFB2.
     */
    public static int shiftColorBrightness(final int color, final int offset) {
        int blue = (color & 0xFF) + offset;
        int green = ((color & 0xFF00) >> 8) + offset;
        int red = ((color & 0xFF0000) >> 16) + offset;
        if (blue < 0) {
            blue = 0;
        }
        if (blue > 255) {
            blue = 255;
        }
        if (green < 0) {
            green = 0;
        }
        if (green > 255) {
            green = 255;
        }
        if (red < 0) {
            red = 0;
        }
        if (red > 255) {
            red = 255;
        }
        return blue | green << 8 | red << 16;
    }
    
    /**
     * One String.replace per table pair turns each listed lowercase letter into its uppercase
     * partner and leaves all other characters; the loop bound comes from upperCyrillic, so both
     * tables need equal length.
     */
    public static String toUpperCyrillic(String replace) {
        for (int i = 0; i < upperCyrillic.length; ++i) {
            replace = replace.replace(lowerCyrillic[i], upperCyrillic[i]);
        }
        return replace;
    }
    
    /**
     * Edges count as outside: with x 0 and width 10, only px 1 to 9 pass, and likewise for y and
     * height.
     */
    public static boolean isInRect(final int px, final int py, final int x, final int y, final int width, final int height) {
        return px > x && px < x + width && py > y && py < y + height;
    }
    
    public static boolean isInRectObj(final int px, final int py, final Bounds rect) {
        return px > rect.x && px < rect.x + rect.width && py > rect.y && py < rect.y + rect.height;
    }
    
    // Splits text into lines that fit the given width, breaking after spaces and punctuation where possible.
    public static Vector wrapText(final String text, final int width, final Font font) {
        // Initial guess at the line count, grown later if too small; a text 300 pixels wide at
        // width 100 gives (int) 5.5 = 5. Empty text gives 1 and ends as a single empty line.
        final int capacity = (int)(1.0 + 1.5 * font.stringWidth(text) / width);
        final Vector lines = new Vector();
        try {
            int[] lineStarts = new int[capacity];
            int[] lineLengths = new int[capacity];
            int lineCount = 0;
            int lineWidth = 0;
            int breakAt = 0;
            int lineStart = 0;
            int i = 0;
            while (i < text.length()) {
                final char ch = text.charAt(i);
                if ((lineWidth += font.charWidth(ch)) > width || ch == '\r' || ch == '\n') {
                    // A remembered break point past the line start is used only when the width
                    // overflowed; a CR or LF, or an overflowing word with no break point, cuts
                    // right at the current character.
                    if (breakAt != lineStart && lineWidth > width) {
                        lineStarts[lineCount] = lineStart;
                        lineLengths[lineCount] = breakAt - lineStart;
                        i = breakAt;
                    }
                    else {
                        lineStarts[lineCount] = lineStart;
                        lineLengths[lineCount] = i - lineStart;
                    }
                    ++lineCount;
                    if (lineCount >= lineStarts.length) {
                        final int[] grownStarts = new int[lineStarts.length << 1];
                        final int[] grownLengths = new int[lineStarts.length << 1];
                        System.arraycopy(lineStarts, 0, grownStarts, 0, lineCount);
                        System.arraycopy(lineLengths, 0, grownLengths, 0, lineCount);
                        lineStarts = grownStarts;
                        lineLengths = grownLengths;
                    }
                    // One space, CR, backspace or LF at the cut is consumed, so the next line does
                    // not start with it; a CR LF pair goes whole.
                    if (text.startsWith("\r\n", i)) {
                        ++i;
                    }
                    if (i < text.length()) {
                        final char next;
                        if ((next = text.charAt(i)) == ' ' || next == '\r' || next == '\b' || next == '\n') {
                            ++i;
                        }
                    }
                    lineStart = i;
                    breakAt = i;
                    // The new line's width restarts at the width of the character that caused the
                    // cut, and the ++i below moves on without measuring the character now at
                    // lineStart.
                    lineWidth = font.charWidth(ch);
                }
                else {
                    switch (ch) {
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
                            // The break falls after the punctuation, so it ends the current line:
                            // at width 30 with 10-pixel characters, "ab cd" wraps into "ab " and
                            // "cd".
                            breakAt = i + 1;
                            break;
                        }
                        default:
                            break;
                    }
                }
                ++i;
            }
            lineStarts[lineCount] = lineStart;
            lineLengths[lineCount] = i - lineStart;
            ++lineCount;
            // Text ending in a newline leaves lineStart at the text length and i one past it; the
            // last line is then reset to start 0, length 0 and comes out as an empty string.
            if (lineStart + lineLengths[lineCount - 1] > text.length()) {
                lineStarts[lineCount - 1] = 0;
                lineLengths[lineCount - 1] = 0;
            }
            // A final line of one character is folded into the previous line instead of standing
            // alone, when no separator was consumed between them.
            if (lineCount > 1 && lineLengths[lineCount - 1] == 1 && lineStarts[lineCount - 2] + lineLengths[lineCount - 2] == lineStarts[lineCount - 1]) {
                // For "abcd" at width 30 with 10-pixel characters, "abc" and "d" merge back into
                // one line "abcd", wider than the limit.
                ++lineLengths[lineCount - 2];
                lineLengths[lineCount - 1] = 0;
                lineStarts[lineCount - 1] = 0;
                --lineCount;
            }
            final int[] starts = new int[lineCount];
            final int[] lengths = new int[lineCount];
            System.arraycopy(lineStarts, 0, starts, 0, lineCount);
            System.arraycopy(lineLengths, 0, lengths, 0, lineCount);
            for (int j = 0; j < lineCount; ++j) {
                lines.addElement(text.substring(starts[j], starts[j] + lengths[j]));
            }
        }
        catch (ArrayIndexOutOfBoundsException ex) {}
        return lines;
    }
    
    /**
     * Trims, strips every trailing colon with a trim after each, then adds one colon: " Name : : "
     * becomes "Name:". Blank input returns "" without a colon, but ":" alone becomes ":".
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
