/*
 * On-screen keyboard screen that edits one InputField at a time. paintItem draws the field at the
 * top and a grid of keys below it, and pointerDragged hit-tests that grid to append text, delete
 * or start a layout change. Layouts are grids of strings: codes written as "$...$" are control
 * keys, and any other code is text. currentLayout, languageCode, tapMode and pendingModeReset are
 * static and shared with KeyLayoutTask, and setLayout keeps them in step while it rebuilds
 * keyButtons. Control keys go through scheduleReset, whose KeyLayoutTask applies the switch after
 * repeatDelay milliseconds and clears busy.
 */
package unnamed;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class VirtualKeyboard extends FormScreen implements CommandListener {
   /**
    * Each layout lists rows of key codes, top row first. paintItem splits the width evenly among a
    * row's keys, so a 10-key row and a 4-key row get different key widths.
    */
   public static final String[][] latinLowerLayout = new String[][]{{"q", "w", "e", "r", "t", "y", "u", "i", "o", "p"}, {"a", "s", "d", "f", "g", "h", "j", "k", "l"}, {"z", "x", "c", "v", "b", "n", "m"}, {"$OK$", "$Mode$", "$Symb$", "$Delete$"}, {"$Shift$", "$Space$", "$Cancel$"}};
   public static final String[][] latinUpperLayout = new String[][]{{"Q", "W", "E", "R", "T", "Y", "U", "I", "O", "P"}, {"A", "S", "D", "F", "G", "H", "J", "K", "L"}, {"Z", "X", "C", "V", "B", "N", "M"}, {"$OK$", "$Mode$", "$Symb$", "$Delete$"}, {"$Shift$", "$Space$", "$Cancel$"}};
   public static final String[][] symbolsLayout = new String[][]{{"1", "2", "3", "4", "5", "6", "7", "8", "9", "0"}, {"-", "/", ":", ";", "(", ")", "$", "&", "@"}, {".", ",", "?", "!", "'", "\""}, {"$OK$", "$Mode$", "$Symb$", "$Delete$"}, {"$Shift$", "$Space$", "$Cancel$"}};
   public static final String[][] cyrillicLowerLayout = new String[][]{{"й", "ц", "у", "к", "е", "н", "г", "ш", "щ", "з", "х", "ъ"}, {"ф", "ы", "в", "а", "п", "р", "о", "л", "д", "ж", "э"}, {"я", "ч", "с", "м", "и", "т", "ь", "б", "ю"}, {"$OK$", "$Mode$", "$Symb$", "$Delete$"}, {"$Shift$", "$Space$", "$Cancel$"}};
   public static final String[][] cyrillicUpperLayout = new String[][]{{"Й", "Ц", "У", "К", "Е", "Н", "Г", "Ш", "Щ", "З", "Х", "Ъ"}, {"Ф", "Ы", "В", "А", "П", "Р", "О", "Л", "Д", "Ж", "Э"}, {"Я", "Ч", "С", "М", "И", "Т", "Ь", "Б", "Ю"}, {"$OK$", "$Mode$", "$Symb$", "$Delete$"}, {"$Shift$", "$Space$", "$Cancel$"}};
   /**
    * The three phone keypads differ only in their bottom-left key. chooseLayout picks one by input
    * type, and setLayout tags all of them "123".
    */
   private static String[][] phoneNumLayout = new String[][]{{"1", "2", "3"}, {"4", "5", "6"}, {"7", "8", "9"}, {".", "0", "$Delete$"}, {"$OK$", "$Cancel$"}};
   private static String[][] phoneStarLayout = new String[][]{{"1", "2", "3"}, {"4", "5", "6"}, {"7", "8", "9"}, {"*", "0", "$Delete$"}, {"$OK$", "$Cancel$"}};
   private static String[][] phoneNullLayout = new String[][]{{"1", "2", "3"}, {"4", "5", "6"}, {"7", "8", "9"}, {"$null$", "0", "$Delete$"}, {"$OK$", "$Cancel$"}};
   /**
    * Reached from a tap keypad through $NumMode$; setLayout then sets pendingModeReset so the next
    * Mode returns to previousLayout.
    */
   public static final String[][] digitsLayout = new String[][]{{"1", "2", "3"}, {"4", "5", "6"}, {"7", "8", "9"}, {"$OK$", "$Mode$", "0", "$Delete$"}, {"$Shift$", "$Space$", "$Cancel$"}};
   /**
    * On tap keypads the "$tapN...$" keys send digit key codes to the field through pressDigit
    * instead of appending text.
    */
   public static final String[][] tapLatinLowerLayout = new String[][]{{"$tap1$", "$tap2$", "$tap3$"}, {"$tap4$", "$tap5$", "$tap6$"}, {"$tap7$", "$tap8$", "$tap9$"}, {"$OK$", "$Mode$", "$tap0$", "$Delete$"}, {"$Shift$", "$NumMode$", "$Cancel$"}};
   public static final String[][] tapLatinLowerAltLayout = new String[][]{{"$tap1r$", "$tap2r$", "$tap3r$"}, {"$tap4r$", "$tap5r$", "$tap6r$"}, {"$tap7r$", "$tap8r$", "$tap9r$"}, {"$OK$", "$Mode$", "$tap0r$", "$Delete$"}, {"$Shift$", "$NumMode$", "$Cancel$"}};
   public static final String[][] tapLatinUpperLayout = new String[][]{{"$tap1b$", "$tap2b$", "$tap3b$"}, {"$tap4b$", "$tap5b$", "$tap6b$"}, {"$tap7b$", "$tap8b$", "$tap9b$"}, {"$OK$", "$Mode$", "$tap0b$", "$Delete$"}, {"$Shift$", "$NumMode$", "$Cancel$"}};
   public static final String[][] tapLatinUpperAltLayout = new String[][]{{"$tap1br$", "$tap2br$", "$tap3br$"}, {"$tap4br$", "$tap5br$", "$tap6br$"}, {"$tap7br$", "$tap8br$", "$tap9br$"}, {"$OK$", "$Mode$", "$tap0br$", "$Delete$"}, {"$Shift$", "$NumMode$", "$Cancel$"}};
   /**
    * Entry i lists the characters for phone key i with the digit last; entry 0 is a space followed
    * by 0.
    */
   private static String[] multitapLatinLower = new String[]{" 0", ".,'?!*\"1-()@/:_", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9"};
   private static String[] multitapLatinUpper = new String[]{" 0", ".,'?!*\"1-()@/:_", "ABC2", "DEF3", "GHI4", "JKL5", "MNO6", "PQRS7", "TUV8", "WXYZ9"};
   private static String[] multitapCyrillicLower = new String[]{" 0", ".,'?!*\"1-()@/:_", "абвг2", "деёжз3", "ийкл4", "мноп5", "рсту6", "фхцч7", "шщъы8", "ьэюя9"};
   private static String[] multitapCyrillicUpper = new String[]{" 0", ".,'?!*\"1-()@/:_", "АБВГ2", "ДЕЁЖЗ3", "ИЙКЛ4", "МНОП5", "РСТУ6", "ФХЦЧ7", "ШЩЪЫ8", "ЬЭЮЯ9"};
   /**
    * When true, the default, the OK key submits at once from pointerDragged instead of scheduling
    * a reset.
    */
   private boolean submitOnOk = true;
   /**
    * True while a tap keypad is current. It is shared by all instances and read by KeyLayoutTask
    * and paintItem.
    */
   public static boolean tapMode = false;
   public static boolean pendingModeReset = false;
   /**
    * Because this is static, a keyboard opened for another field starts from the layout last used
    * (see chooseLayout).
    */
   private static String[][] currentLayout;
   /**
    * The last letter layout set on this instance. Symbols, digit and phone layouts never overwrite
    * it, so they can return to it; it is null until a letter layout has been set.
    */
   private String[][] previousLayout;
   /**
    * Family tag written by setLayout. "en"/"EN" go with cyrillicLowerLayout/cyrillicUpperLayout
    * and the tap Alt layouts, "ru"/"RU" with latinLowerLayout/latinUpperLayout and the plain tap
    * layouts, and "123" with any other layout. symbolsLayout and digitsLayout derive it from
    * previousLayout instead.
    */
   public static String languageCode = "123";
   Command okCommand;
   private Command cancelCommand;
   private final BaseItem parentItem;
   /**
    * One KeyDefinition per code in the current layout; each holds the key's highlight and the
    * bounds paintItem assigns.
    */
   KeyDefinition[][] keyButtons;
   private InputField inputField;
   /**
    * Text put back on Cancel; it is replaced whenever OK moves on to another field.
    */
   private String originalText = "";
   private Font keyFont;
   private KeyButton keyView;
   /**
    * Starts true. paintItem sets it false when, in landscape, it swaps a tap keypad for a full
    * layout, and true again when, in portrait, it swaps a full layout back to a tap keypad.
    */
   private boolean layoutDirty = true;
   /**
    * Milliseconds between a key hit and the run of its KeyLayoutTask.
    */
   private int repeatDelay = 100;
   /**
    * Set when pointerDragged accepts a key; while it is true, further drags are ignored until
    * KeyLayoutTask or the action itself clears it.
    */
   boolean busy;
   int pendingCol;
   int pendingRow;
   /**
    * The action KeyLayoutTask acts on; the key's position is in pendingRow and pendingCol.
    */
   String pendingAction;

   /**
    * Sends a digit key code to the field's multi-tap handling and repaints; the tap keypad keys
    * use it.
    */
   private synchronized void adjustScrollForItem(int keyCode) {
      this.inputField.impl.pressDigit(keyCode);
      this.refreshDisplay();
   }

   /**
    * Makes layout current and updates the static tags so that KeyLayoutTask and paintItem can pick
    * a matching layout later. Layouts are compared by reference, so only the shared arrays above
    * are recognised. Each tap keypad also sets an input mode on the field.
    */
   final synchronized void setLayout(String[][] layout) {
      currentLayout = layout;
      if (layout == tapLatinLowerAltLayout) {
         languageCode = "en";
         String[] chars = multitapCyrillicLower;
         tapMode = true;
         this.inputField.impl.setInputMode(3);
         this.previousLayout = tapLatinLowerAltLayout;
      } else if (layout == tapLatinUpperAltLayout) {
         languageCode = "EN";
         String[] chars = multitapCyrillicUpper;
         tapMode = true;
         this.inputField.impl.setInputMode(5);
         this.previousLayout = tapLatinUpperAltLayout;
      } else if (layout == tapLatinLowerLayout) {
         languageCode = "ru";
         String[] chars = multitapLatinLower;
         tapMode = true;
         this.inputField.impl.setInputMode(0);
         this.previousLayout = tapLatinLowerLayout;
      } else if (layout == tapLatinUpperLayout) {
         languageCode = "RU";
         String[] chars = multitapLatinUpper;
         tapMode = true;
         this.inputField.impl.setInputMode(2);
         this.previousLayout = tapLatinUpperLayout;
      } else if (layout == cyrillicLowerLayout) {
         languageCode = "en";
         tapMode = false;
         this.previousLayout = cyrillicLowerLayout;
      } else if (layout == digitsLayout) {
         // digitsLayout leaves previousLayout alone and derives the tag from it. A previous
         // tapLatinLowerLayout gives "en", a previous cyrillicUpperLayout gives "RU", and a
         // previous layout matching none of these gives "en".
         if (this.previousLayout != tapLatinLowerAltLayout && this.previousLayout != cyrillicLowerLayout) {
            if (this.previousLayout != cyrillicUpperLayout && this.previousLayout != tapLatinUpperAltLayout) {
               if (this.previousLayout != tapLatinLowerLayout && this.previousLayout != latinLowerLayout) {
                  if (this.previousLayout != tapLatinUpperLayout && this.previousLayout != latinUpperLayout) {
                     languageCode = "en";
                  } else {
                     languageCode = "EN";
                  }
               } else {
                  languageCode = "en";
               }
            } else {
               languageCode = "RU";
            }
         } else {
            languageCode = "ru";
         }

         tapMode = false;
         // Makes the next Mode in KeyLayoutTask restore previousLayout.
         pendingModeReset = true;
      } else if (layout == cyrillicUpperLayout) {
         languageCode = "EN";
         tapMode = false;
         this.previousLayout = cyrillicUpperLayout;
      } else if (layout == latinLowerLayout) {
         languageCode = "ru";
         tapMode = false;
         this.previousLayout = latinLowerLayout;
      } else if (layout == latinUpperLayout) {
         languageCode = "RU";
         tapMode = false;
         this.previousLayout = latinUpperLayout;
      } else if (layout == symbolsLayout) {
         // Same derivation as for digitsLayout but without a fallback: if previousLayout matches
         // none of these, languageCode stays as it was.
         if (this.previousLayout != tapLatinLowerAltLayout && this.previousLayout != cyrillicLowerLayout) {
            if (this.previousLayout != cyrillicUpperLayout && this.previousLayout != tapLatinUpperAltLayout) {
               if (this.previousLayout != tapLatinLowerLayout && this.previousLayout != latinLowerLayout) {
                  if (this.previousLayout == tapLatinUpperLayout || this.previousLayout == latinUpperLayout) {
                     languageCode = "EN";
                  }
               } else {
                  languageCode = "en";
               }
            } else {
               languageCode = "RU";
            }
         } else {
            languageCode = "ru";
         }

         tapMode = false;
      } else {
         languageCode = "123";
         tapMode = false;
      }

      // The grid is rebuilt from new KeyDefinitions, so highlights are cleared and the key bounds
      // are only filled in by the next paintItem.
      this.keyButtons = new KeyDefinition[layout.length][];

      for(int row = 0; row < layout.length; ++row) {
         this.keyButtons[row] = new KeyDefinition[layout[row].length];

         for(int col = 0; col < layout[row].length; ++col) {
            this.keyButtons[row][col] = new KeyDefinition(layout[row][col]);
         }
      }

      this.refreshDisplay();
   }

   /**
    * Keeps the field's current text for Cancel, installs itself as command listener and picks a
    * layout from the field's constraints before the first paint.
    */
   protected VirtualKeyboard(InputField field, BaseItem parent) {
      super(field.getLabel(), null);
      String[] chars = multitapLatinLower;
      this.setActive(false);
      this.setHighlighted(false);
      this.originalText = field.getString();
      this.inputField = field;
      this.parentItem = parent;
      this.renderer = new KeyboardKey();
      this.okCommand = new Command("\u041ek", Command.OK, 0);
      this.cancelCommand = new Command("Cancel", Command.CANCEL, 0);
      super.commandListener = this;
      this.keyFont = MainCanvas.currentFont;
      this.chooseLayout(field);
   }

   // the low 16 bits of the constraints hold the input type, 0x10000 is the password flag
   private void chooseLayout(InputField field) {
      switch(field.getConstraints() & '\uffff') {
      case 0:
         // Whether the 0x10000 bit is set or clear, the layout is chosen the same way. The static
         // currentLayout is reused; on first use the choice is tapLatinLowerLayout in portrait and
         // latinLowerLayout in landscape.
         if ((field.getConstraints() & '\uffff' + 1) != 0) {
            if (currentLayout != null) {
               // A phone keypad left over from a numeric field is replaced by digitsLayout. After
               // a type-3 field, currentLayout is phoneStarLayout, so the next type-0 field opens
               // on digitsLayout.
               if (currentLayout == phoneNullLayout || currentLayout == phoneStarLayout || currentLayout == phoneNumLayout) {
                  currentLayout = digitsLayout;
               }

               this.setLayout(currentLayout);
            } else if (MainCanvas.isPortrait) {
               this.setLayout(tapLatinLowerLayout);
            } else {
               this.setLayout(latinLowerLayout);
            }
         } else if (currentLayout != null) {
            if (currentLayout == phoneNullLayout || currentLayout == phoneStarLayout || currentLayout == phoneNumLayout) {
               currentLayout = digitsLayout;
            }

            this.setLayout(currentLayout);
         } else if (MainCanvas.isPortrait) {
            this.setLayout(tapLatinLowerLayout);
         } else {
            this.setLayout(latinLowerLayout);
         }
         break;
      // Types 2, 3 and 5 get the phone keypad whose bottom-left key is the blank $null$, "*" or
      // "." respectively.
      case 2:
         this.setLayout(phoneNullLayout);
         break;
      case 3:
         this.setLayout(phoneStarLayout);
         break;
      case 5:
         this.setLayout(phoneNumLayout);
         break;
      // Other types reuse currentLayout unchanged, phone keypads included, or latinLowerLayout on
      // first use.
      default:
         if (currentLayout != null) {
            this.setLayout(currentLayout);
         } else {
            this.setLayout(latinLowerLayout);
         }
      }

   }

   protected final void paintItem(Graphics graphics, Bounds area) {
      this.scrollY = 0;
      // In landscape a tap keypad is swapped once for the full layout of its tag, so "en" gives
      // cyrillicLowerLayout. layoutDirty records the swap so it happens only once.
      if (!MainCanvas.isPortrait) {
         if (this.layoutDirty && tapMode) {
            this.layoutDirty = false;
            if (languageCode.equals("en")) {
               this.setLayout(cyrillicLowerLayout);
            } else if (languageCode.equals("EN")) {
               this.setLayout(cyrillicUpperLayout);
            } else if (languageCode.equals("ru")) {
               this.setLayout(latinLowerLayout);
            } else if (languageCode.equals("RU")) {
               this.setLayout(latinUpperLayout);
            }
         }
      } else if (!this.layoutDirty && !tapMode) {
         // Portrait again: the tap layout of the same family comes back.
         this.layoutDirty = true;
         if (languageCode.equals("en")) {
            this.setLayout(tapLatinLowerAltLayout);
         } else if (languageCode.equals("EN")) {
            this.setLayout(tapLatinUpperAltLayout);
         } else if (languageCode.equals("ru")) {
            this.setLayout(tapLatinLowerLayout);
         } else if (languageCode.equals("RU")) {
            this.setLayout(tapLatinUpperLayout);
         }
      }

      graphics.setFont(this.keyFont);
      // The keyboard fills the whole canvas with white (0xFFFFFF), whatever its place in a form.
      graphics.setColor(16777215);
      graphics.fillRect(0, 0, MainCanvas.instance.getWidth(), MainCanvas.instance.getHeight());
      this.bounds.set(0, 0, MainCanvas.instance.getWidth(), MainCanvas.instance.getHeight());
      // The field's error text is cleared before the field is drawn at the top; the key area
      // starts below the field's painted height.
      this.inputField.impl.setErrorText("");
      this.inputField.impl.paintItem(graphics, new Bounds(this.bounds));
      int top = this.bounds.y + this.inputField.impl.bounds.getHeight();
      int keysHeight = this.bounds.height - top;

      for(int row = 0; row < this.keyButtons.length; ++row) {
         // Integer division: a 240-pixel-wide screen gives 24-pixel keys in a 10-key row and
         // 60-pixel keys in a 4-key row. Pixels left over stay empty at the right.
         int keyWidth = this.bounds.width / this.keyButtons[row].length;

         for(int col = 0; col < this.keyButtons[row].length; ++col) {
            // If the renderer returns null, the key is not drawn and its bounds are not updated.
            this.keyView = (KeyButton)this.renderer.prepare(this, this.keyButtons[row][col], col, false);
            if (this.keyView != null) {
               this.keyView.textMode = false;
               // Key col starts at col*keyWidth and is drawn 2 pixels narrower to leave a gap, so
               // col 3 of 24-pixel keys starts at x=72 and is 22 wide. Row height is keysHeight
               // divided by the row count, for example 240/5 = 48.
               this.keyButtons[row][col].bounds.set((col + 1) * keyWidth - keyWidth, top, keyWidth - 2, keysHeight / this.keyButtons.length);
               this.keyView.paintItem(graphics, this.keyButtons[row][col].bounds);
            }
         }

         top += keysHeight / this.keyButtons.length;
      }

   }

   /**
    * Keys act on drag events, not on presses. The hit test uses strict bounds, so a key at x=0
    * with width 22 answers only to x from 1 to 21.
    */
   public final synchronized void pointerDragged(int x, int y) {
      if (!this.busy) {
         for(int row = 0; row < this.keyButtons.length; ++row) {
            for(int col = 0; col < this.keyButtons[row].length; ++col) {
               Bounds keyBounds = this.keyButtons[row][col].bounds;
               if (x > keyBounds.x && x < keyBounds.x + keyBounds.width && y > keyBounds.y && y < keyBounds.y + keyBounds.height) {
                  this.keyButtons[row][col].highlighted = true;
                  this.busy = true;
                  // Delete removes one character now and keeps busy set until the task runs, so a
                  // held drag repeats it every repeatDelay milliseconds.
                  if (this.keyButtons[row][col].code.equals("$Delete$")) {
                     this.deleteChar();
                     this.scheduleReset("$Delete$", row, col, this.repeatDelay);
                  } else if (this.keyButtons[row][col].code.equals("$OK$")) {
                     // OK and Cancel clear busy at once because commandAction may leave this
                     // screen.
                     this.busy = false;
                     // With submitOnOk set, OK submits and returns here without scheduling a task.
                     if (this.submitOnOk) {
                        this.commandAction(this.okCommand, this.parentScreen);
                        return;
                     }

                     this.scheduleReset("$Char$", row, col, this.repeatDelay);
                  } else if (this.keyButtons[row][col].code.equals("$Cancel$")) {
                     this.busy = false;
                     this.commandAction(this.cancelCommand, this.parentScreen);
                  } else if (this.keyButtons[row][col].code.equals("$Shift$")) {
                     this.scheduleReset("$Shift$", row, col, this.repeatDelay);
                  } else if (this.keyButtons[row][col].code.equals("$Space$")) {
                     this.appendText2(" ");
                     this.scheduleReset("$Space$", row, col, this.repeatDelay);
                  } else if (this.keyButtons[row][col].code.equals("$Symb$")) {
                     // Layout keys clear busy at once; the switch itself is made by KeyLayoutTask
                     // after the delay.
                     this.busy = false;
                     this.scheduleReset("$Symb$", row, col, this.repeatDelay);
                  } else if (this.keyButtons[row][col].code.equals("$TapMode$")) {
                     this.busy = false;
                     this.scheduleReset("$TapMode$", row, col, this.repeatDelay);
                  } else if (this.keyButtons[row][col].code.equals("$NumMode$")) {
                     this.busy = false;
                     this.scheduleReset("$NumMode$", row, col, this.repeatDelay);
                  } else if (this.keyButtons[row][col].code.equals("$Mode$")) {
                     this.busy = false;
                     this.scheduleReset("$Mode$", row, col, this.repeatDelay);
                  } else if (this.keyButtons[row][col].code.equals("$null$")) {
                     // A $null$ key does nothing, and busy is cleared so input goes on.
                     this.busy = false;
                  } else if (tapMode) {
                     String code;
                     if ((code = this.keyButtons[row][col].code).equals("$tap0$") || code.equals("$tap0b$") || code.equals("$tap0r$") || code.equals("$tap0br$")) {
                        this.adjustScrollForItem(48);
                     }

                     if (code.equals("$tap1$") || code.equals("$tap1b$") || code.equals("$tap1r$") || code.equals("$tap1br$")) {
                        this.adjustScrollForItem(49);
                     }

                     if (code.equals("$tap2$") || code.equals("$tap2b$") || code.equals("$tap2r$") || code.equals("$tap2br$")) {
                        this.adjustScrollForItem(50);
                     }

                     if (code.equals("$tap3$") || code.equals("$tap3b$") || code.equals("$tap3r$") || code.equals("$tap3br$")) {
                        this.adjustScrollForItem(51);
                     }

                     if (code.equals("$tap4$") || code.equals("$tap4b$") || code.equals("$tap4r$") || code.equals("$tap4br$")) {
                        this.adjustScrollForItem(52);
                     }

                     if (code.equals("$tap5$") || code.equals("$tap5b$") || code.equals("$tap5r$") || code.equals("$tap5br$")) {
                        this.adjustScrollForItem(53);
                     }

                     if (code.equals("$tap6$") || code.equals("$tap6b$") || code.equals("$tap6r$") || code.equals("$tap6br$")) {
                        this.adjustScrollForItem(54);
                     }

                     if (code.equals("$tap7$") || code.equals("$tap7b$") || code.equals("$tap7r$") || code.equals("$tap7br$")) {
                        this.adjustScrollForItem(55);
                     }

                     if (code.equals("$tap8$") || code.equals("$tap8b$") || code.equals("$tap8r$") || code.equals("$tap8br$")) {
                        this.adjustScrollForItem(56);
                     }

                     if (code.equals("$tap9$") || code.equals("$tap9b$") || code.equals("$tap9r$") || code.equals("$tap9br$")) {
                        this.adjustScrollForItem(57);
                     }

                     this.scheduleReset("$Char$", row, col, this.repeatDelay);
                  } else {
                     // Any other code is literal text, such as "q" or a Cyrillic letter, and is
                     // appended if there is room.
                     this.appendText2(this.keyButtons[row][col].code);
                     this.scheduleReset("$Char$", row, col, this.repeatDelay);
                  }
               }
            }
         }

      }
   }

   private synchronized void deleteChar() {
      this.inputField.impl.deleteChar(-1);
   }

   /**
    * Drops the text when the field is already at maxLength: with maxLength 10 and 10 characters
    * nothing is added and the listener is not told. Otherwise it appends the text and notifies the
    * field's state listener.
    */
   private synchronized void appendText2(String text) {
      if (this.inputField.impl.text.length() < this.inputField.impl.maxLength) {
         this.inputField.impl.appendRaw(text);
         if (this.inputField.impl.stateListener != null) {
            this.inputField.impl.stateListener.itemStateChanged(this.inputField);
         }
      }

   }

   /**
    * A press only clears the field's pressed flag and repaints; key actions come from
    * pointerDragged.
    */
   public final synchronized void pointerPressed(int x, int y) {
      this.inputField.impl.pressed = false;
      if (!this.busy) {
         this.refreshDisplay();
      }
   }

   /**
    * Cancel restores the text captured when the field was opened and returns to parentItem. Any
    * other command moves forward; with a FormScreen parent it scans the items after the selected
    * one.
    */
   public final void commandAction(Command command, Displayable displayable) {
      Command okCmd = this.okCommand;
      if (command == this.cancelCommand) {
         this.inputField.setString(this.originalText);
         MainCanvas.isSubScreen = false;
         MainCanvas.instance.setScreen(this.parentItem);
      } else {
         if (this.parentItem instanceof FormScreen) {
            FormScreen form = (FormScreen)this.parentItem;
            int selected = form.itemList.getSelectedIndex();

            // look for the next field after the selected one that still needs input
            for(int index = selected + 1; index < form.itemList.size(); ++index) {
               BaseItem component;
               // A choice item, or any item that is neither a FieldWrapper nor a TextItem, ends
               // the scan: the form is shown again and the edited field's listener is notified.
               if ((component = form.getComponent(index)) instanceof ChoiceGroupItem) {
                  MainCanvas.isSubScreen = false;
                  MainCanvas.instance.setScreen(this.parentItem);
                  if (this.inputField.impl.stateListener != null) {
                     this.inputField.impl.stateListener.itemStateChanged(this.inputField);
                  }

                  return;
               }

               if (component instanceof ChoiceItem) {
                  MainCanvas.isSubScreen = false;
                  MainCanvas.instance.setScreen(this.parentItem);
                  if (this.inputField.impl.stateListener != null) {
                     this.inputField.impl.stateListener.itemStateChanged(this.inputField);
                  }

                  return;
               }

               if (component instanceof FieldWrapper) {
                  // This cast requires each FieldWrapper to wrap an InputField; any other item
                  // there throws ClassCastException. Fields that already hold text are skipped and
                  // the scan goes on.
                  InputField nextField = (InputField)((FieldWrapper)component).item;
                  if (nextField.getString().equals("")) {
                     // An empty field takes over this keyboard. It is added to the form, its text
                     // becomes the Cancel baseline, and chooseLayout picks a layout for its
                     // constraints while the keyboard stays open.
                     form.appendComponent(nextField.impl);
                     this.originalText = nextField.getString();
                     this.inputField = nextField;
                     ((FieldWrapper)this.inputField.impl).selected = true;
                     this.chooseLayout(this.inputField);
                     return;
                  }
               } else if (!(form.getComponent(index) instanceof TextItem)) {
                  MainCanvas.isSubScreen = false;
                  MainCanvas.instance.setScreen(this.parentItem);
                  if (this.inputField.impl.stateListener != null) {
                     this.inputField.impl.stateListener.itemStateChanged(this.inputField);
                  }

                  return;
               }
            }
         }

         // Reached when no item stopped the scan or the parent is not a FormScreen; in this case
         // the state listener is not notified.
         MainCanvas.isSubScreen = false;
         MainCanvas.instance.setScreen(this.parentItem);
      }

   }

   // highlights the key and applies the pending action once the delay has passed
   private void scheduleReset(String action, int row, int col, int delay) {
      // The pending fields must be set before the task is scheduled because KeyLayoutTask reads
      // them; the refresh draws the highlighted key first.
      this.pendingCol = col;
      this.pendingRow = row;
      this.pendingAction = action;
      this.refreshDisplay();
      // Each call makes its own Timer, and the task cancels it after its single run.
      Timer timer;
      (timer = new Timer()).schedule(new KeyLayoutTask(this, timer), (long)delay);
   }

   /**
    * Hardware digit keys append their digit directly in every layout, tap mode included; any other
    * key only repaints.
    */
   public final void onKeyReleased(int keyCode) {
      if (keyCode == Canvas.KEY_NUM0) {
         this.appendText2("0");
      }

      if (keyCode == Canvas.KEY_NUM1) {
         this.appendText2("1");
      }

      if (keyCode == Canvas.KEY_NUM2) {
         this.appendText2("2");
      }

      if (keyCode == Canvas.KEY_NUM3) {
         this.appendText2("3");
      }

      if (keyCode == Canvas.KEY_NUM4) {
         this.appendText2("4");
      }

      if (keyCode == Canvas.KEY_NUM5) {
         this.appendText2("5");
      }

      if (keyCode == Canvas.KEY_NUM6) {
         this.appendText2("6");
      }

      if (keyCode == Canvas.KEY_NUM7) {
         this.appendText2("7");
      }

      if (keyCode == Canvas.KEY_NUM8) {
         this.appendText2("8");
      }

      if (keyCode == Canvas.KEY_NUM9) {
         this.appendText2("9");
      }

      this.refreshDisplay();
   }

   /**
    * Gives KeyLayoutTask access to the private previousLayout.
    */
   static String[][] getPreviousLayout(VirtualKeyboard keyboard) {
      return keyboard.previousLayout;
   }
}
