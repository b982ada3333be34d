/*
 * Draws and edits a single-line text field on a custom canvas form: a wrapped label, a boxed value
 * with an optional prefix, icon, hint, password stars or input mask, an error line below, a
 * blinking caret and a tab naming the current input mode. Keys arrive in keyPressed, which inserts
 * digits directly for numeric, decimal and phone types, or for free text runs multi-tap through
 * pressDigit: pendingKey and pendingIndex pick a character from currentKeyMap until commitPending
 * inserts it, triggered by the next different key or by the RefreshTask scheduled 700 ms after a
 * press. FIRE, and any key on some flagged devices, opens the platform TextBox through activate
 * instead, and its Ok result returns through commandAction. resize must run before painting so
 * labelHeight is known, and paintItem writes the final height back into the bounds it is given.
 * The blink timer, caret visibility and multi-tap flag are static, so every instance shares them.
 */
package unnamed;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * Implements CommandListener so the Ok and Cancel commands of the TextBox built in activate come
 * back to commandAction on this same object.
 */
public class FieldWrapper extends BaseItem implements CommandListener {

  /**
   * The listener is told of edits by insertText, by deleteChar unless its argument is -1, and by
   * an Ok in commandAction; each time it receives the stored item, not this wrapper.
   */
  public void setStateListener(ItemStateListener l) {
    stateListener = l;
  }

  /**
   * Rebuilt on every setLabel and laid out in resize; its laid-out height becomes labelHeight, the
   * space above the box.
   */
  private TextItem labelBlock;

  /**
   * Set only by a label starting with "hint:"; drawn in light grey only while the value is empty
   * and no multi-tap character is pending.
   */
  private String hintText;

  public final String getLabel() {
    return label;
  }

  /**
   * The error block's height is cleared before the new text is wrapped to the field width less 25
   * pixels, because paintItem and resize both add errorBlock.bounds.height to the field height.
   * Any non-empty text also turns the box border red and is painted under the box.
   */
  public final void setErrorText(String text) {

    errorBlock.bounds.height = 0;
    errorBlock.setText(text, bounds.width - 25);
    ((TextItem)errorBlock).foreground = 0xff0000;

    errorBlock.wrapping = true;

    refreshDisplay();

  }

  /**
   * This listener is refreshed from setSelected when the field loses selection.
   */
  public final void setFormHandler(ItemRefreshListener listener) {
    this.listener = listener;
  }

  public final String getErrorText() {
    return errorBlock.getText();
  }

  /**
   * Starts with empty text; empty means no error, so the border is yellow and nothing is painted
   * below the box.
   */
  private TextItem errorBlock = new TextItem("");

  /**
   * Only resize assigns this, so it stays 0 and the label overlaps the box until resize has run
   * once.
   */
  private int labelHeight;
  String label;

  /**
   * Never null after setValue. Editing only appends or removes at the end, so its length is also
   * the caret position.
   */
  String text;
  /**
   * insertText drops input once the value reaches this length, and the pending-character preview
   * is drawn only while there is room for one more.
   */
  int maxLength;
  private int constraints;
  /**
   * A non-empty mask sends the plain, non-pending path through drawMaskedText instead of drawing
   * the value directly.
   */
  private String preText = "";
  public Image icon;
  /**
   * When non-empty it is drawn left of the box, and paintItem derives prefixWidth from it.
   */
  private String leadingText = "";
  private ItemRefreshListener listener;
  private int backgroundColor = MainCanvas.colorHighlight;
  private String labelSpec;

  /**
   * Height of the value area inside the box; touch devices get 10 extra pixels so it is easier to
   * tap.
   */
  private int contentHeight;
  private Font font;

  /**
   * Shared by all fields; only one blink task is ever scheduled on it through startBlink.
   */
  private static Timer blinkTimer;
  private static TimerTask blinkTask;

  /**
   * The caret is drawn only when this, caretVisible and the field's selected flag are all true.
   */
  public static boolean blinkEnabled = true;

  /**
   * Can be called repeatedly: the timer is made once and a task is scheduled only when none is
   * held, so a second call does not double the blink rate. The first run is after 1100 ms, then
   * every blinkPeriod (1000) ms.
   */
  public static void startBlink() {
    if (blinkTimer == null) {
      blinkTimer = new Timer();
    }
    if (blinkTask == null) {
      blinkTask = new BlinkTask();
      blinkTimer.schedule(blinkTask, 1100, blinkPeriod);
    }
  }

  /**
   * Cancels the task and clears the reference so a later startBlink schedules a fresh one on the
   * same timer, which is kept. The caret is hidden at once, not at the next tick.
   */
  public static void stopBlink() {
    if (blinkTask != null) {
      try {
        blinkTask.cancel();
        blinkTask = null;
        caretVisible = false;
      }
      catch (Throwable t) {
        t.printStackTrace();
      }
    }
  }

  /**
   * Static, so all fields blink in step; the paint code reads it but shown code only sets it
   * false, in stopBlink.
   */
  public static boolean caretVisible;
  private static int blinkPeriod = 1000;

  /**
   * Recomputed inside paintItem after the box background has already been filled, so that fill and
   * the first frame after a prefix appears use the value from the preceding paint.
   */
  private int prefixWidth = 0;
  /**
   * Extra width the mask's literal characters add over the raw value, set by drawMaskedText and
   * added to the caret x so the caret lands after the masked string.
   */
  private int overflowWidth = 0;

  /**
   * The font is read first because contentHeight depends on it; setValue then puts the cursor at
   * the end, and setConstraints picks the key map and mode label. item is what listeners receive
   * on every change.
   */
  public FieldWrapper(String label, String text, int maxLength, int cst, InputField item) {
    font = MainCanvas.currentFont;

    // Example: a 16 pixel font gives 26 on a touch device and 16 otherwise.
    contentHeight = font.getHeight() + (MainCanvas.isPointerSupported()? 10 : 0);

    setLabel(label);
    setValue(text);
    this.maxLength = maxLength;
    setConstraints(cst);
    this.item = item;

  }

  public final String getValue() {
    return text;
  }

  public final void setValue(String text) {
    if (text != null) {
      this.text = text;
    } else {
      this.text = "";
    }
    // Editing appends at the end, so the cursor follows the new value.
    this.cursorPos = this.text.length();
  }

  public final int getMaxLength() {
    return maxLength;
  }

  public final void setMaxLength(int maxSize) {
    maxLength = maxSize;
  }

  /**
   * Equal to text.length(); an empty value gives 0 either way.
   */
  public int getValueLength() {
    if (text.equals("")) {
      return 0;
    } else {
      return text.length();
    }
  }

  /**
   * PASSWORD is tested by equality, so only PASSWORD combined with ANY (value 0) forces lower
   * case. Other values are masked to the low 16 bits, dropping modifier flags, to pick a mode:
   * NUMERIC | PASSWORD gives NUMERIC and numeric mode. Types not listed, such as EMAILADDR and
   * URL, fall to Cyrillic title case.
   */
  public final void setConstraints(int cst) {
    constraints = cst;
    if (constraints == TextField.PASSWORD) {
      setInputMode(MODE_LOWER);
    } else {
      switch (constraints & 0xffff) {
      case TextField.ANY:
        setInputMode(MODE_TITLE);
        break;
      case TextField.NUMERIC:
        setInputMode(MODE_NUMERIC);
        break;
      case TextField.PHONENUMBER:
        setInputMode(MODE_PHONE);
        break;
      case TextField.DECIMAL:
        setInputMode(MODE_DECIMAL);
        break;
      default:
        setInputMode(MODE_CYRILLIC_TITLE);
      }
    }
  }

  public final int getConstraints() {
    return constraints;
  }

  public static void reset() {
  }

  /**
   * The raw argument is kept in labelSpec for getLabel2. A "hint:" prefix is split on "|" after
   * TextUtils.ensureColonSuffix has run, so "hint:H|L" gives hint H and label L with whatever
   * suffix that call added; such a label needs a second part after the bar.
   */
  public void setLabel(String label) {
    this.labelSpec = label;
    this.label = TextUtils.ensureColonSuffix(label);
    if (this.label != null) {
      if (this.label.startsWith("hint:")) {
        String[] p = TextUtils.split(this.label.substring(5), "|");
        hintText = p[0];
        this.label = p[1];
      }
    }
    labelBlock = new TextItem(this.label);
    labelBlock.wrapping = true;
  }

  public String getLabel2() {
    return labelSpec;
  }

  /**
   * Saves the caller's clip, fills the background, then draws label, prefix, border, error text
   * and one of three value styles: icon, password or plain. It ends with the selection frame and
   * mode tab, stores the height and restores the clip. Because bounds is assigned the caller's
   * object, the width cut and the height set here change the caller's Bounds too.
   */
  @Override
  protected void paintItem(Graphics g, Bounds canvasBounds) {

    g.setFont(MainCanvas.currentFont);

    bounds = canvasBounds;

    int x = g.getClipX();
    int y = g.getClipY();
    int w = g.getClipWidth();
    int h = g.getClipHeight();

    g.setClip(bounds.x, bounds.y, bounds.width, bounds.height);

    g.setColor(backgroundColor);
    g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);

    // Room for the mode tab drawn to the right of the box: label width plus one padding.
    int modeWidth = font.stringWidth(modeLabel) + padding;

    // While selected and the value fits, the box is narrowed by the tab width so the tab, drawn
    // starting at bounds.x + bounds.width, lands in the freed strip; fields with an icon keep full
    // width and draw no tab.
    if (selected && font.stringWidth(text) <= bounds.x + bounds.width - modeWidth) {
      if (icon == null) {
        bounds.width -= modeWidth;
      }
    }

    g.setColor(16777215);

    // background
    g.fillRect(bounds.x + prefixWidth + padding,
        bounds.y + labelHeight + padding,
        bounds.width - 2 * padding - prefixWidth,
        contentHeight + 2 * padding);

    // label
    g.setColor(0);
    labelBlock.paintItem(g, canvasBounds);

    g.setFont(font);

    // prefix (e.g. +54 for phones)
    if (!leadingText.equals("")) {
      // Centred a little below the box top: with a 16 pixel font the offset is 16/2 - 16/4 = 4
      // pixels, less one.
      prefixWidth = font.stringWidth(leadingText) + padding;

      int pfix_ch = font.getHeight();
      g.setColor(0);
      g.drawString(leadingText,
          bounds.x + 1,
          bounds.y + labelHeight + padding - 1 + (pfix_ch / 2 - pfix_ch / 4), Graphics.LEFT | Graphics.TOP);
    }

 

    // border
    if (!errorBlock.getText().equals("")) {
      g.setColor(0xff0000);
    } else {
      g.setColor(0xffff00);
    }

    // border
    g.drawRect(bounds.x + prefixWidth + padding,
        bounds.y + labelHeight + padding,
        bounds.width - 2 * padding - prefixWidth,
        contentHeight + 2 * padding);

    // error text
    if (!errorBlock.getText().equals("")) {
      g.setColor(0xff0000);
      // Placed three paddings below the box bottom and indented four paddings.
      errorBlock.bounds.y = bounds.y + labelHeight + padding + contentHeight + padding * 3;
      errorBlock.bounds.x = bounds.x + padding * 4;
      errorBlock.paintItem(g, errorBlock.bounds);
    }

    g.setColor(0);
    // With an icon the value is drawn right of the padding, clipped short of the icon, without
    // caret, pending-character preview or mode tab; only the selection frame is added.
    if (icon != null) {
      g.drawImage(icon, bounds.x + bounds.width - 3 * padding,
          bounds.y + labelHeight + padding + (contentHeight + 2 * padding) / 2,
          Graphics.RIGHT | Graphics.VCENTER);

      // clipping
      int clip_x = g.getClipX();
      int clip_y = g.getClipY();
      int clip_w = g.getClipWidth();
      int clip_h = g.getClipHeight();

      g.setClip(bounds.x + 2 * padding + 1,
          bounds.y + labelHeight + padding + padding + (MainCanvas.isPointerSupported() ? 6 : 0),
          bounds.width - 2 * padding - 1 - icon.getWidth() - 4 * padding,
          contentHeight + 2 * padding);

      g.drawString(text,
          bounds.x + 2 * padding + 1,
          bounds.y + labelHeight + padding + padding + (MainCanvas.isPointerSupported() ? 6 : 0), Graphics.LEFT | Graphics.TOP);
      g.setClip(clip_x, clip_y, clip_w, clip_h);
      
      if (selected) {
        g.setColor(MainCanvas.colorGrayDark);
        g.drawRect(bounds.x + padding - 1,
            bounds.y + labelHeight + padding - 1, bounds.width - 2 * padding + 2, contentHeight + 2 * padding + 2);
      }
      
    } else {
      // Bitwise test, so any constraint carrying the PASSWORD flag is starred here, unlike the
      // equality test in setConstraints.
      if ((constraints & TextField.PASSWORD) != 0) {
        // show passwords (***)
        String s = "";
        for (int i = 0; i < text.length(); i++) {
          s += "*";
        }

        // multiTapReset is false only after pressDigit has set pendingKey to a valid index, so the
        // preview lookup below is in range; the pending character is shown in clear after the
        // stars on a yellow cell.
        if (!multiTapReset) {

          // Scrolls left so the end stays visible. Example: x 0, no prefix, padding 2, width 100
          // and stars 100 wide give twidth 105, which is at least 100, so xoffset is 105 - 100 + 8
          // = 13 while selected.
          int xoffset = 0;
          int twidth = bounds.x + prefixWidth + 2 * padding + 1 + font.stringWidth(s);
          if (twidth >= bounds.x + prefixWidth + bounds.width && selected) {
            xoffset = twidth - (bounds.x + prefixWidth + bounds.width) + padding * 4;
          }

          // At maxLength there is no preview, since insertText would refuse the character anyway.
          if (text.length() < maxLength) {
            g.setColor(0xffff00);
            g.fillRect(bounds.x + prefixWidth + 2 * padding + 1 + font.stringWidth(s) - xoffset,
                bounds.y + labelHeight + padding + padding,
                font.charWidth(currentKeyMap[pendingKey].charAt(pendingIndex)), contentHeight);
            g.setColor(0);
            String ts = s + currentKeyMap[pendingKey].charAt(pendingIndex);

            g.drawString(ts,
                bounds.x + prefixWidth + 2 * padding + 1 - xoffset,
                bounds.y + labelHeight + padding + padding + (MainCanvas.isPointerSupported() ? 6 : 0), Graphics.LEFT | Graphics.TOP);
          } else {
            g.setColor(0);
            g.drawString(s,
                bounds.x + prefixWidth + 2 * padding + 1 - xoffset,
                bounds.y + labelHeight + padding + padding + (MainCanvas.isPointerSupported() ? 6 : 0), Graphics.LEFT | Graphics.TOP);
          }
        } else {

          // No pending character: the stars, or the hint when the value is empty, are drawn
          // clipped to the box interior.
          int xoffset = 0;
          int twidth = bounds.x + prefixWidth + 2 * padding + 1 + font.stringWidth(s);
          if (twidth >= bounds.x + prefixWidth + bounds.width && selected) {
            xoffset = twidth - (bounds.x + prefixWidth + bounds.width) + padding * 4;
          }

          // clipping
          int clip_x = g.getClipX();
          int clip_y = g.getClipY();
          int clip_w = g.getClipWidth();
          int clip_h = g.getClipHeight();

          g.setClip(bounds.x + prefixWidth + padding * 2 + 1,
              bounds.y + labelHeight + padding + padding + (MainCanvas.isPointerSupported() ? 6 : 0),
              bounds.width - padding * 2, contentHeight + 2 * padding);

          if ("".equals(text) && hintText != null) {
            g.setColor(0xcccccc);
            g.drawString(hintText,
                bounds.x + prefixWidth + 2 * padding + 1 - xoffset,
                bounds.y + labelHeight + padding + padding + (MainCanvas.isPointerSupported() ? 6 : 0), Graphics.LEFT | Graphics.TOP);
          } else {
            g.drawString(s,
                bounds.x + prefixWidth + 2 * padding + 1 - xoffset,
                bounds.y + labelHeight + padding + padding + (MainCanvas.isPointerSupported() ? 6 : 0), Graphics.LEFT | Graphics.TOP);
          }

          g.setClip(clip_x, clip_y, clip_w, clip_h);

        }

        // Non-short-circuit & on booleans gives the same result as && here, since every operand is
        // a plain field.
        if (caretVisible & selected & blinkEnabled) {

          // cursor
          int ccx = bounds.x + prefixWidth + 2 * padding + 1;

          // Advances one star width per character, so the caret sits after the stars.
          if (!s.equals("")) {
            for (int i = 0; i < text.length(); i++) {
              ccx += font.charWidth('*');
            }
          }

          // The same shift as the stars, so the caret stays at their end.
          int xoffset = 0;
          if (ccx >= bounds.x + prefixWidth + bounds.width) {
            xoffset = ccx - (bounds.x + prefixWidth + bounds.width) + padding * 4;
          }


          // While a character is pending the caret moves past its preview cell; at maxLength no
          // cell is shown, so nothing is added.
          if (!multiTapReset) {
            ccx += (text.length() < maxLength) ? font.charWidth(currentKeyMap[pendingKey].charAt(pendingIndex)) : 0;
          }

          int ccy = bounds.y + labelHeight + padding + padding;
          int cch = contentHeight;
          ccx -= xoffset;
          if (visible) {
            g.setColor(0xf09528);
            g.drawLine(ccx, ccy, ccx, ccy + cch);
            g.drawLine(ccx + 1, ccy, ccx + 1, ccy + cch);
          }

        }
      } else {

        // clipping
        int clip_x = g.getClipX();
        int clip_y = g.getClipY();
        int clip_h = g.getClipHeight();
        int clip_w = g.getClipWidth();

        if (!multiTapReset) {
          int xoffset = 0;
          // Unlike the committed case, the width includes the pending character's cell when it
          // will be shown, so scrolling keeps the preview visible.
          int twidth = bounds.x + prefixWidth + 2 * padding + 1 + font.stringWidth(text) + ((text.length() < maxLength) ? font.charWidth(currentKeyMap[pendingKey].charAt(pendingIndex)) : 0);
          if (twidth >= bounds.x + prefixWidth + bounds.width && selected) {
            xoffset = twidth - (bounds.x + prefixWidth + bounds.width) + padding * 4;
          }

          // clipping
          g.setClip(bounds.x + prefixWidth + padding,
              bounds.y + labelHeight + padding,
              bounds.width - padding * 2, contentHeight + 2 * padding);

          if (text.length() < maxLength) {
            g.setColor(0xffff00);
            g.fillRect(bounds.x + prefixWidth + 2 * padding + 1 + font.stringWidth(text) - xoffset,
                bounds.y + labelHeight + padding + padding,
                font.charWidth(currentKeyMap[pendingKey].charAt(pendingIndex)), contentHeight);
            g.setColor(0);
            String ts = text + currentKeyMap[pendingKey].charAt(pendingIndex);
            g.drawString(ts,
                bounds.x + prefixWidth + 2 * padding + 1 - xoffset,
                bounds.y + labelHeight + padding + padding + (MainCanvas.isPointerSupported() ? 6 : 0), Graphics.LEFT | Graphics.TOP);
          } else {
            g.drawString(text,
                bounds.x + prefixWidth + 2 * padding + 1 - xoffset,
                bounds.y + labelHeight + padding + padding + (MainCanvas.isPointerSupported() ? 6 : 0), Graphics.LEFT | Graphics.TOP);
          }

        } else {
          int xoffset = 0;
          int twidth = bounds.x + prefixWidth + 2 * padding + 1 + font.stringWidth(text);
          if (twidth >= bounds.x + prefixWidth + bounds.width && selected) {
            xoffset = twidth - (bounds.x + prefixWidth + bounds.width) + padding * 4;
          }

          // clipping
          g.setClip(bounds.x + prefixWidth + padding,
              bounds.y + labelHeight + padding,
              bounds.width - padding * 2, contentHeight + 2 * padding);

          // The y position uses labelBlock.bounds.height, which resize copies into labelHeight, so
          // after resize it matches the other branches.
          if (preText.equals("")) {
            if ("".equals(text) && hintText != null) {
              g.setColor(0xcccccc);
              g.drawString(hintText,
                  bounds.x + prefixWidth + 2 * padding + 1 - xoffset,
                  bounds.y + labelBlock.bounds.height + padding + padding + (MainCanvas.isPointerSupported() ? 6 : 0), Graphics.LEFT | Graphics.TOP);
            } else {
              g.drawString(text,
                  bounds.x + prefixWidth + 2 * padding + 1 - xoffset,
                  bounds.y + labelBlock.bounds.height + padding + padding + (MainCanvas.isPointerSupported() ? 6 : 0), Graphics.LEFT | Graphics.TOP);
            }
          } else {
            // The masked string starts at the box's left padding without adding prefixWidth, and
            // drawMaskedText also sets overflowWidth for the caret below.
            drawMaskedText(g, text, preText,
                bounds.x + 2 * padding + 1 - xoffset,
                bounds.y + labelBlock.bounds.height + padding + padding + (MainCanvas.isPointerSupported() ? 6 : 0), Graphics.LEFT | Graphics.TOP);

          }
        }

        g.setClip(clip_x, clip_y, clip_w, clip_h);

        // The caret goes after the value plus any mask overflow; it is drawn only when no
        // character is pending, since the yellow preview cell already marks the position.
        if (caretVisible && selected && blinkEnabled) {
          // cursor
          int ccx = bounds.x + prefixWidth + 2 * padding + 1 + font.stringWidth(text) + overflowWidth;
          int xoffset = 0;
          if (ccx >= bounds.x + prefixWidth + bounds.width && selected) {
            xoffset = ccx - (bounds.x + prefixWidth + bounds.width) + padding * 4;
          }
          ccx -= xoffset;
          int ccy = bounds.y + labelHeight + padding + padding;
          int cch = contentHeight;

          if (multiTapReset && visible) {
            g.setColor(0xf09528);
            g.drawLine(ccx, ccy, ccx, ccy + cch);
            g.drawLine(ccx + 1, ccy, ccx + 1, ccy + cch);
          }

        }

      }

      // Selection frame plus mode tab. The gradient call with equal start and end colours fills
      // the tab solid, modeWidth + padding wide, right of the narrowed box.
      if (selected && font.stringWidth(text) <= (bounds.x + bounds.width) - modeWidth) {
        g.setColor(MainCanvas.colorGrayDark);
        g.drawRect(bounds.x + prefixWidth + padding - 1,
            bounds.y + labelHeight + padding - 1, bounds.width - 2 * padding + 2 - prefixWidth, contentHeight + 2 * padding + 2);

        // mode selector
        MapUtils.fillVerticalGradient(g,
            MainCanvas.colorGrayDark, MainCanvas.colorGrayDark,
            bounds.x + bounds.width,
            bounds.y + labelHeight + padding - 1,
            modeWidth + padding,
            contentHeight + 2 * padding + 2 + 1, 1);

        g.setColor(0xffffff);
        g.setFont(font);
        int fh = font.getHeight();
        // Centred in the box: with contentHeight 26, padding 2 and a 16 pixel font the text top is
        // labelHeight + 2 + 15 - 8 below bounds.y.
        g.drawString(modeLabel, bounds.x + bounds.width, bounds.y + labelHeight + padding +
            (contentHeight + 2 * padding) / 2 - fh / 2, Graphics.LEFT | Graphics.TOP);
      }

    }

    // Total height is label, box (content plus two paddings) and three more paddings, plus the
    // error block's height, which is 0 until error text is laid out.
    bounds.height = labelHeight + contentHeight + 2 * padding + 3 * padding + errorBlock.bounds.height;

    // Restores the caller's clip; every branch above narrows it.
    g.setClip(x, y, w, h);
  }

  /**
   * Merges the value into the mask: the mask characters d, a, A, x and X are
   * placeholders taken from the value, any other mask character is shown as is.
   */
  private void drawMaskedText(Graphics g, String text, String mask, int x, int y, int align) {

    // Walks mask and value together: each of the five placeholder letters takes the next value
    // character, any other mask character is copied, and the walk stops at a placeholder with no
    // value left or at the end of the mask. Example: value 12345, mask (ddd) dd-dd gives "(123)
    // 45-".
    int curWidth = 0;
    String vString = "";
    int valueLength = text.length();
    int maskLength = mask.length();

    int cv = 0;
    int cm = 0;
    char c = 0;
    char m = 0;

    while (cm + cv < valueLength + maskLength) {
      // Reading past the end throws, and 0 is used as the end marker for both strings.
      try {
        c = text.charAt(cv);
      } catch (Exception e) {
        c = 0;
      }
      try {
        m = mask.charAt(cm);
      } catch (Exception e) {
        m = 0;
      }
      // Any value character fills any of the five placeholders; its kind is not checked.
      if (c != 0 && (m == 'd' || m == 'a' || m == 'A' || m == 'x' || m == 'X')) {
        vString += c;
        cv++;
        cm++;
        continue;
      }
      // Reached with no value character left for a placeholder, or past the mask end: stop, so
      // later literals are not shown.
      if (m == 0 || m == 'd' || m == 'a' || m == 'A' || m == 'x' || m == 'X') {
        break;
      }
      vString += m;
      cm++;
    }

    for (int i = 0; i < vString.length(); i++) {
      curWidth += font.charWidth(vString.charAt(i));
    }

    // Example: "(123) 45-" over "12345" gives the summed widths of "(", ")", " " and "-".
    overflowWidth = curWidth - font.stringWidth(text);
    drawTextAligned(g, vString, x, y, align);
  }

  /**
   * Draws character by character so each can get its own colour and spacing; characters below 32
   * become spaces. For HCENTER | TOP the text is centred on x using the whole string width;
   * otherwise underscores are grey, shifted one pixel and get two extra pixels of advance, and the
   * rest are black. The colour is left black afterwards.
   */
  private void drawTextAligned(Graphics g, String s, int x, int y, int align) {

    int act = 0;
    int tw = font.stringWidth(s);

    char[] buf = new char[s.length()];
    s.getChars(0, s.length(), buf, 0);

    for (int i = 0; i < buf.length; i++) {

      if ((buf[i] < 32)) {
        buf[i] = 32;
      }

      if (i >= buf.length) {
        break;
      }

      switch (align) {
      case Graphics.HCENTER | Graphics.TOP:
        g.drawChar(buf[i], x - tw / 2 + act, y, align);
        break;
      default:
        if (buf[i] == '_') {
          g.setColor(0xaaaaaa);
          g.drawChar(buf[i], x + act + 1, y, align);
        } else if (buf[i] == '-' || buf[i] == '(' || buf[i] == ')') {
          g.setColor(0x000000);
          g.drawChar(buf[i], x + act, y, align);
        } else {
          g.setColor(0);
          g.drawChar(buf[i], x + act, y, align);
        }
      }

      if (buf[i] == '_') {
        act += font.charWidth(buf[i]) + 2;
      } else {
        act += font.charWidth(buf[i]);
      }
    }

    g.setColor(0);
  }

  /**
   * Must run before paintItem and again when the width changes: it wraps label and error to width
   * - 10 and caches labelHeight. The height it sets reserves one more padding than paintItem later
   * stores.
   */
  public void resize(int width) {
    labelBlock.layoutText(width - 10);
    labelHeight = labelBlock.bounds.height;

    errorBlock.layoutText(width - 10);
    bounds.height = labelHeight + contentHeight + 2 * padding + 3 * padding + errorBlock.bounds.height + padding;
  }

  /**
   * Order matters: '#' in keyPressed steps by one from MODE_LOWER up to MODE_NUMERIC and then
   * wraps to MODE_LOWER, and commitPending subtracts one to go from each title mode to the lower
   * mode just before it.
   */
  private static final int MODE_LOWER = 0;
  private static final int MODE_TITLE = 1;
  private static final int MODE_UPPER = 2;
  private static final int MODE_CYRILLIC_LOWER = 3;
  private static final int MODE_CYRILLIC_TITLE = 4;
  private static final int MODE_CYRILLIC_UPPER = 5;
  private static final int MODE_NUMERIC = 6;
  private static final int MODE_DECIMAL = 7;
  private static final int MODE_PHONE = 8;

  private static final String ABC_INPUT_LABEL = "Abc";
  private static final String ABCM_INPUT_LABEL = "ABC";
  private static final String abc_INPUT_LABEL = "abc";

  /**
   * Indexed by the digit pressed; repeated presses step along the string, so each letter key ends
   * with its own digit. Key 0 gives "0" then space, key 1 punctuation.
   */
  private static String[] keyMapLatin = new String[] {
      "0 ", ".,'?!\"1-()@/:_", "abc2", "def3", "ghi4", "jkl5",
      "mno6", "pqrs7", "tuv8", "wxyz9",
  };

  /**
   * Shown in the mode tab for MODE_CYRILLIC_TITLE; the next constant is for MODE_CYRILLIC_UPPER.
   */
  private static final String PABC_INPUT_LABEL = "\u0410\u0431\u0432";
  private static final String ABCP_INPUT_LABEL = "\u0410\u0411\u0412";

  private static final String PHONE_INPUT_LABEL = "123";
  private static final String DECIMAL_INPUT_LABEL = "0.1";

  private static String[] keyMapUpper = new String[] {
      "0 ", ".,'?!\"1-()@/:_", "ABC2", "DEF3", "GHI4", "JKL5",
      "MNO6", "PQRS7", "TUV8", "WXYZ9",
  };

  /**
   * Same layout as the Latin maps: keys 0 and 1 unchanged, and each letter key's string ends with
   * its digit.
   */
  private static String[] keyMapCyrillicLower = new String[] {
      "0 ", ".,'?!\"1-()@/:_", "\u0430\u0431\u0432\u0433" + "2",
      "\u0434\u0435\u0451\u0436\u0437" + "3",
      "\u0438\u0439\u043A\u043B" + "4", "\u043C\u043D\u043E\u043F" + "5",
      "\u0440\u0441\u0442\u0443" + "6",
      "\u0444\u0445\u0446\u0447" + "7",
      "\u0448\u0449\u044A\u044B" + "8",
      "\u044C\u044D\u044E\u044F" + "9",
  };

  private static String[] keyMapCyrillicUpper = new String[] {
      "0 ", ".,'?!\"1-()@/:_", "\u0410\u0411\u0412\u0413" + "2",
      "\u0414\u0415\u0401\u0416\u0417" + "3",
      "\u0418\u0419\u041A\u041B" + "4", "\u041C\u041D\u041E\u041F" + "5",
      "\u0420\u0421\u0422\u0423" + "6",
      "\u0424\u0425\u0426\u0427" + "7",
      "\u0428\u0429\u042A\u042B" + "8",
      "\u042C\u042D\u042E\u042F" + "9",
  };

  /** Used only in numeric mode. */
  private static String[] keyMapDigits = new String[] {
      "0", "1", "2", "3", "4", "5", "6", "7", "8", "9",
  };

  /**
   * Chosen by setInputMode; decimal and phone modes leave whichever map was set before.
   */
  private String[] currentKeyMap = keyMapLatin;

  /**
   * Refreshes the form only on the change from selected to not selected, and before super updates
   * the flag.
   */
  public final void setSelected(boolean b) {

    if ((listener != null) && (selected) && (!b)) {
      listener.refresh();
    }

    super.setSelected(b);
  }

  /**
   * Milliseconds after a valid press before the scheduled RefreshTask runs. The timer below is
   * static and replaced on every press, with the previous one cancelled first.
   */
  private static final int MULTI_TAP_TIMEOUT = 700;
  private static Timer multiTapTimer;

  /**
   * -1 means nothing pending; otherwise an index into currentKeyMap, with pendingIndex the
   * position within that key's string.
   */
  private int pendingKey = -1;
  private int pendingIndex;

  /**
   * True when no multi-tap character is pending. Paint uses it to choose between drawing a preview
   * cell and drawing the plain caret.
   */
  private boolean multiTapReset = true;

  public static boolean multiTapActive;
  /**
   * Starts at 0, so the first press finds no earlier key to commit.
   */
  private int lastKey;

  private String modeLabel = ABC_INPUT_LABEL;

  private int inputMode;

  public String getSummary() {
    return text;
  }

  /**
   * Sets key map and tab label together, then repaints. Example: MODE_UPPER gives keyMapUpper and
   * "ABC"; MODE_DECIMAL changes only the label.
   */
  final void setInputMode(int mode) {
    inputMode = mode;
    switch (inputMode) {
    case MODE_LOWER:
      currentKeyMap = keyMapLatin;
      modeLabel = abc_INPUT_LABEL;
      break;
    case MODE_TITLE:
      currentKeyMap = keyMapUpper;
      modeLabel = ABC_INPUT_LABEL;
      break;
    case MODE_UPPER:
      currentKeyMap = keyMapUpper;
      modeLabel = ABCM_INPUT_LABEL;
      break;
    case MODE_CYRILLIC_LOWER:
      currentKeyMap = keyMapCyrillicLower;
      modeLabel = "\u0430\u0431\u0432";
      break;
    case MODE_CYRILLIC_TITLE:
      currentKeyMap = keyMapCyrillicUpper;
      modeLabel = PABC_INPUT_LABEL;
      break;
    case MODE_CYRILLIC_UPPER:
      currentKeyMap = keyMapCyrillicUpper;
      modeLabel = ABCP_INPUT_LABEL;
      break;
    case MODE_NUMERIC:
      currentKeyMap = keyMapDigits;
      modeLabel = PHONE_INPUT_LABEL;
      break;
    case MODE_DECIMAL:
      modeLabel = DECIMAL_INPUT_LABEL;
      break;
    case MODE_PHONE:
      modeLabel = PHONE_INPUT_LABEL;
      break;
    }
    refreshDisplay();
  }

  /**
   * keyFresh is set by each press and cleared by onKeyReleased, so if the key is still held when
   * the commit runs the digit itself is inserted; pendingKey 2 gives "2", otherwise the cycled
   * character is used. Afterwards nothing is pending and a title mode drops to its lower mode.
   * Synchronized with pressDigit, since the commit can run from a timer.
   */
  public final synchronized void commitPending() {
    // insert the pending key
    if (pendingKey != -1) {
      if (keyFresh) {
        insertText(String.valueOf(pendingKey));
      } else {
        insertText(String.valueOf(currentKeyMap[pendingKey].charAt(pendingIndex)));
      }
      multiTapReset = true;
      pendingKey = -1;
      // a title-case mode drops back to lower case after one character
      if (inputMode == MODE_TITLE || inputMode == MODE_CYRILLIC_TITLE) {
        setInputMode(inputMode - 1);
      }
      multiTapActive = false;
      refreshDisplay();
    }
  }

  /**
   * Example in lower case: pressing 2 four times shows a, b, c, then 2, and a fifth press wraps to
   * a. A different key first cancels the timer and inserts the old pending character from the map,
   * not as a digit.
   */
  public final synchronized void pressDigit(int keyCode) {

    keyFresh = true;

    multiTapReset = false;

    if (lastKey != keyCode) {
      // not same
      if (lastKey != 0) {
        if (multiTapTimer != null) {
          multiTapTimer.cancel();
        }

        if (pendingKey != -1) {
          keyFresh = false;
          insertText(String.valueOf(currentKeyMap[pendingKey].charAt(pendingIndex)));

          // reset to default input mode
          if (inputMode == MODE_TITLE || inputMode == MODE_CYRILLIC_TITLE) {
            setInputMode(inputMode - 1);
          }
          pendingKey = -1;
          multiTapActive = false;
          refreshDisplay();
        }
      }
      lastKey = keyCode;
    }

    if (multiTapTimer != null) {
      multiTapTimer.cancel();
    }

    // Only 0 to 9 are in range; '#' or '*' give negative numbers and simply clear any pending
    // state.
    int nk = keyCode - '0';

    if (nk < 0 || nk >= currentKeyMap.length) {
      pendingKey = -1;
      multiTapReset = true;
    } else {

      if ((nk) != pendingKey) {
        // another key was entered
        pendingIndex = 0;
        pendingKey = nk;
      } else {
        // hold on the same key
        if ((++pendingIndex) >= (currentKeyMap[pendingKey].length())) {
          pendingIndex = 0;
        }
      }

      // A new timer per press restarts the 700 ms window, so the character is committed only after
      // that long without another press.
      multiTapTimer = new Timer();
      multiTapActive = true;
      multiTapTimer.schedule(new RefreshTask(this, this), MULTI_TAP_TIMEOUT);
    }

    refreshDisplay();
  }

  /**
   * Clearing keyFresh here makes a later commit insert the selected map character rather than the
   * digit.
   */
  public final void onKeyReleased(int keyCode) {
    if (!visible) {
      return;
    }
    keyFresh = false;
  }

  boolean keyFresh = true;

  /**
   * Tracks text length; deleteChar receives it only as its notify argument.
   */
  private int cursorPos;

  /**
   * The game action and key name lookups are guarded, so a failing lookup leaves 0 or "" and just
   * matches nothing below.
   */
  protected void keyPressed(int keyCode) {
    if (!visible) {
      return;
    }

    keyFresh = true;

    int gameKey = 0;
    try {
      gameKey = MainCanvas.instance.getGameAction(keyCode);
    } catch (Exception e) {
    }

    String keyLabel = "";
    try {
      keyLabel = MainCanvas.instance.getKeyName(keyCode);
    } catch (Exception e) {
    }

    switch (constraints & 0xffff) {
    case TextField.ANY:
    case TextField.PASSWORD:

      // On these flagged devices any positive key code opens the native editor instead of
      // multi-tap.
      if (MainCanvas.isNokiaG6600) {
        if (keyCode > 0) {
          activate();
        }
        break;
      }

      if (MainCanvas.isNokiaE71) {
        if (keyCode > 0) {
          activate();
        }
        break;
      }

      if (MainCanvas.isNokiaU6150) {
        if (keyCode > 0) {
          activate();
        }
        break;
      }

      // Some devices report the 5 key as FIRE, so '5' is kept for typing.
      if ((gameKey == Canvas.FIRE) && (keyCode != '5')) {
        activate();
      } else {
        pressDigit(keyCode);
      }
      break;
    case TextField.DECIMAL:
      // A decimal point is inserted at most once and never as the first character; the case then
      // falls through so digit keys still work.
      if (((keyCode == '*') ||
          (MainCanvas.isNokiaU6150 && (keyCode == '.')) ||
          (MainCanvas.isNokiaU6150 && (keyCode == 'a')) ||
          (MainCanvas.isNokiaE71 && (keyCode == 'u')) ||
          (MainCanvas.isNokiaE71 && (keyCode == ';')) ||
          (MainCanvas.isNokiaE71 && (keyCode == ':')) ||
          (MainCanvas.isNokiaE71 && (keyCode == ',')) ||
          (MainCanvas.isNokiaE71 && (keyCode == '.')) ||
          (MainCanvas.isNokiaG6600 && (keyCode == '.')) ||
          (MainCanvas.isNokiaG6600 && (keyCode == ','))
      )) {

        if (text.indexOf('.') == -1 && text.length() > 0) {
          insertText(".");
        }
      }
      // continues with the digit keys

    case TextField.PHONENUMBER:
    default:
      // Only phone-number fields accept a star; the other fall-through types skip it.
      if (((keyCode == '*') && (constraints & 0xffff) == TextField.PHONENUMBER) ||
          (MainCanvas.isNokiaU6150 && (keyCode == 'a') && (constraints & 0xffff) == TextField.PHONENUMBER) ||
          (MainCanvas.isNokiaE71 && (keyCode == 'u') && (constraints & 0xffff) == TextField.PHONENUMBER)
      ) {
        insertText("*");
      }

      if ((gameKey == Canvas.FIRE) && (keyCode != '5')) {
        activate();
      }

      // Flagged devices report digits through other key codes; for example 'r' on the E71 path
      // enters "1".
      if (MainCanvas.isNokiaE71) {
        if ((keyCode == 'm' || keyCode == '0' || keyCode == 1100)) {
          insertText("0");
        }
        if ((keyCode == 'r' || keyCode == '1' || keyCode == 1082)) {
          insertText("1");
        }
        if ((keyCode == 't' || keyCode == '2' || keyCode == 1077)) {
          insertText("2");
        }
        if ((keyCode == 'y' || keyCode == '3' || keyCode == 1085)) {
          insertText("3");
        }
        if ((keyCode == 'f' || keyCode == '4' || keyCode == 1072)) {
          insertText("4");
        }
        if ((keyCode == 'g' || keyCode == '5' || keyCode == 1087)) {
          insertText("5");
        }
        if ((keyCode == 'h' || keyCode == '6' || keyCode == 1088)) {
          insertText("6");
        }
        if ((keyCode == 'v' || keyCode == '7' || keyCode == 1084)) {
          insertText("7");
        }
        if ((keyCode == 'b' || keyCode == '8' || keyCode == 1080)) {
          insertText("8");
        }
        if ((keyCode == 'n' || keyCode == '9' || keyCode == 1090)) {
          insertText("9");
        }

      } else if (MainCanvas.isNokiaU6150) {
        if ((keyCode == '0')) {
          insertText("0");
        }
        if ((keyCode == 'w')) {
          insertText("1");
        }
        if ((keyCode == 'e')) {
          insertText("2");
        }
        if ((keyCode == 'r')) {
          insertText("3");
        }
        if ((keyCode == 's')) {
          insertText("4");
        }
        if ((keyCode == 'd')) {
          insertText("5");
        }
        if ((keyCode == 'f')) {
          insertText("6");
        }
        if ((keyCode == 'z')) {
          insertText("7");
        }
        if ((keyCode == 'x')) {
          insertText("8");
        }
        if ((keyCode == 'c')) {
          insertText("9");
        }

      } else {
        if (keyCode == '0') {
          insertText("0");
        }
        if (keyCode == '1') {
          insertText("1");
        }
        if (keyCode == '2') {
          insertText("2");
        }
        if (keyCode == '3') {
          insertText("3");
        }
        if (keyCode == '4') {
          insertText("4");
        }
        if (keyCode == '5') {
          insertText("5");
        }
        if (keyCode == '6') {
          insertText("6");
        }
        if (keyCode == '7') {
          insertText("7");
        }
        if (keyCode == '8') {
          insertText("8");
        }
        if (keyCode == '9') {
          insertText("9");
        }
      }

      break;
    }
    // '#' cycles input modes only for free text; in that case pressDigit has already committed any
    // pending character.
    if (keyCode == '#'
        && ((constraints & 0xffff) == TextField.ANY)) {
      inputMode = (inputMode < MODE_NUMERIC) ? inputMode + 1 : MODE_LOWER;
      setInputMode(inputMode);
    }

    // Clear is matched by key name, ignoring case, as well as by the key code in
    // MainCanvas.clearKeyCode.
    if (keyCode == MainCanvas.clearKeyCode || keyLabel.toUpperCase().equals("CLEAR") || keyLabel.toUpperCase().equals("BACKSPACE")) {
      multiTapReset = true;
      deleteChar(cursorPos);
    }

    // Left deletes the last character, except on devices that map the 4 key to LEFT.
    if (gameKey == Canvas.LEFT && keyCode != '4') {
      deleteChar(cursorPos);
    }

    refreshDisplay();

  }

  /**
   * Always removes the last character, whatever the argument; empty text is left alone and nobody
   * is notified. Only -1 as the argument suppresses the listener.
   */
  public final synchronized void deleteChar(int notify) {
    keyFresh = true;

    if (text.length() > 0) {
      text = text.substring(0, text.length() - 1);
      cursorPos--;
      if (stateListener != null && notify != -1) {
        stateListener.itemStateChanged(item);
      }
    }
  }

  /**
   * Refused silently at maxLength: with maxLength 3 and value "abc", nothing changes and no
   * listener is told.
   */
  private synchronized void insertText(String t) {
    if (text.length() < maxLength) {
      appendRaw(t);
      cursorPos++;
      if (stateListener != null) {
        stateListener.itemStateChanged(item);
      }
    }
  }

  /**
   * Unlike insertText it ignores maxLength and does not move cursorPos or notify the listener.
   */
  public final void appendRaw(String r) {
    text += r;
  }

  private TextBox textBox;

  /**
   * Ok replaces the value and moves the cursor to the end before notifying; Cancel keeps the old
   * value. Both drop the TextBox and go back to the previous screen.
   */
  public void commandAction(Command c, Displayable d) {
    if (c == okCommand) {
      setValue(textBox.getString());

      if (stateListener != null) {
        stateListener.itemStateChanged(item);
      }
    }
    textBox = null;
    DisplayManager.showScreen(DisplayManager.previousScreen);
  }

  Command okCommand = new Command("Ok", Command.OK, 1);
  Command cancelCommand = new Command("Cancel", Command.CANCEL, 2);

  private VirtualKeyboard editorScreen;

  ItemStateListener stateListener;

  /**
   * Refused while hidden or while the loading indicator shows; otherwise the on-screen keyboard
   * replaces the current screen as a sub-screen and the shared caret blink starts.
   */
  public final void openEditor(InputField item) {

    if (!visible) {
      return;
    }

    if (MainCanvas.isLoadingVisible()) {
      return;
    }

    editorScreen = new VirtualKeyboard(item, MainCanvas.screen);
    MainCanvas.isSubScreen = true;
    MainCanvas.instance.setScreen(editorScreen);

    startBlink();
  }

  /**
   * Only for devices without a pointer; touch devices use openEditor. The TextBox starts with the
   * current value, label, maxLength and constraints, and the platform rejects initial text that is
   * longer than maxLength or breaks the constraints.
   */
  public void activate() {
    if (!visible) {
      return;
    }

    if (MainCanvas.isPointerSupported()) {
      return;
    }

    String defaultText = text;
    textBox = new TextBox(label, defaultText, maxLength, constraints);
    textBox.setCommandListener(this);
    textBox.addCommand(okCommand);
    textBox.addCommand(cancelCommand);
    textBox.setConstraints(constraints);
    textBox.setMaxSize(maxLength);
    textBox.setTitle(label);

    // The task object is created only for its effect of showing the box; no reference is kept.
    new DelayedDisplayTask(1, textBox, 200);
  }

}
