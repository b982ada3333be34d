/*
 * Runs once on a java.util.Timer thread. It starts after VirtualKeyboard.scheduleReset records the
 * hit key in pendingAction, pendingRow and pendingCol. The task turns the pending action into a
 * layout switch through setLayout, chosen by the static languageCode and tapMode that setLayout
 * itself keeps. It then clears the key's highlight and busy so pointerDragged takes input again,
 * repaints and stops its own timer. An "$OK$" action is also passed on to commandAction.
 */
package unnamed;

import java.util.Timer;
import java.util.TimerTask;

final class KeyLayoutTask extends TimerTask {
   /**
    * The timer that scheduled this task; each scheduleReset makes a new one, and run cancels it
    * after the single run so its thread ends.
    */
   private final Timer timer;
   private final VirtualKeyboard keyboard;

   KeyLayoutTask(VirtualKeyboard keyboard, Timer timer) {
      this.keyboard = keyboard;
      this.timer = timer;
   }

   public final void run() {
      // Shift keeps the family and flips case: languageCode "ru", which setLayout stores for
      // latinLowerLayout, leads to latinUpperLayout, and "RU" leads back to latinLowerLayout.
      if (this.keyboard.pendingAction.equals("$Shift$")) {
         if (VirtualKeyboard.languageCode.equals("en") && !VirtualKeyboard.tapMode) {
            this.keyboard.setLayout(VirtualKeyboard.cyrillicUpperLayout);
         } else if (VirtualKeyboard.languageCode.equals("EN") && !VirtualKeyboard.tapMode) {
            this.keyboard.setLayout(VirtualKeyboard.cyrillicLowerLayout);
         } else if (VirtualKeyboard.languageCode.equals("ru") && !VirtualKeyboard.tapMode) {
            this.keyboard.setLayout(VirtualKeyboard.latinUpperLayout);
         } else if (VirtualKeyboard.languageCode.equals("RU") && !VirtualKeyboard.tapMode) {
            this.keyboard.setLayout(VirtualKeyboard.latinLowerLayout);
         }

         // This chain is separate from the one above, yet at most one of them acts. A layout
         // chosen above makes setLayout set tapMode false, so the tap tests here fail. If
         // setLayout left tapMode true for those layouts, one Shift would switch twice.
         if (VirtualKeyboard.languageCode.equals("en") && VirtualKeyboard.tapMode) {
            this.keyboard.setLayout(VirtualKeyboard.tapLatinUpperAltLayout);
         } else if (VirtualKeyboard.languageCode.equals("EN") && VirtualKeyboard.tapMode) {
            this.keyboard.setLayout(VirtualKeyboard.tapLatinLowerAltLayout);
         } else if (VirtualKeyboard.languageCode.equals("ru") && VirtualKeyboard.tapMode) {
            this.keyboard.setLayout(VirtualKeyboard.tapLatinUpperLayout);
         } else if (VirtualKeyboard.languageCode.equals("RU") && VirtualKeyboard.tapMode) {
            this.keyboard.setLayout(VirtualKeyboard.tapLatinLowerLayout);
         }
      } else if (this.keyboard.pendingAction.equals("$Mode$")) {
         // pendingModeReset is set when digitsLayout was chosen. Mode then returns to the letter
         // layout kept in previousLayout, or tapLatinLowerLayout if there is none, and clears the
         // flag so the next Mode swaps family.
         if (VirtualKeyboard.pendingModeReset) {
            if (VirtualKeyboard.getPreviousLayout(this.keyboard) != null) {
               this.keyboard.setLayout(VirtualKeyboard.getPreviousLayout(this.keyboard));
            } else {
               this.keyboard.setLayout(VirtualKeyboard.tapLatinLowerLayout);
            }

            VirtualKeyboard.pendingModeReset = false;
         } else if (VirtualKeyboard.languageCode.equals("ru") && !VirtualKeyboard.tapMode) {
            this.keyboard.setLayout(VirtualKeyboard.cyrillicLowerLayout);
         } else if (VirtualKeyboard.languageCode.equals("RU") && !VirtualKeyboard.tapMode) {
            this.keyboard.setLayout(VirtualKeyboard.cyrillicUpperLayout);
         } else if (VirtualKeyboard.languageCode.equals("en") && !VirtualKeyboard.tapMode) {
            this.keyboard.setLayout(VirtualKeyboard.latinLowerLayout);
         } else if (VirtualKeyboard.languageCode.equals("EN") && !VirtualKeyboard.tapMode) {
            this.keyboard.setLayout(VirtualKeyboard.latinUpperLayout);
         } else if (VirtualKeyboard.languageCode.equals("ru") && VirtualKeyboard.tapMode) {
            this.keyboard.setLayout(VirtualKeyboard.tapLatinLowerAltLayout);
         } else if (VirtualKeyboard.languageCode.equals("RU") && VirtualKeyboard.tapMode) {
            this.keyboard.setLayout(VirtualKeyboard.tapLatinUpperAltLayout);
         } else if (VirtualKeyboard.languageCode.equals("en") && VirtualKeyboard.tapMode) {
            this.keyboard.setLayout(VirtualKeyboard.tapLatinLowerLayout);
         } else if (VirtualKeyboard.languageCode.equals("EN") && VirtualKeyboard.tapMode) {
            this.keyboard.setLayout(VirtualKeyboard.tapLatinUpperLayout);
         } else if (VirtualKeyboard.languageCode.equals("123")) {
            if (VirtualKeyboard.getPreviousLayout(this.keyboard) != null) {
               this.keyboard.setLayout(VirtualKeyboard.getPreviousLayout(this.keyboard));
            } else {
               this.keyboard.setLayout(VirtualKeyboard.tapLatinLowerLayout);
            }
         }
      } else if (this.keyboard.pendingAction.equals("$TapMode$")) {
         // TapMode toggles between the full keyboard and the tap keypad with the same tag. For
         // example "en" from cyrillicLowerLayout goes to tapLatinLowerAltLayout, and back from
         // there to cyrillicLowerLayout.
         if (!VirtualKeyboard.tapMode) {
            if (VirtualKeyboard.languageCode.equals("en")) {
               this.keyboard.setLayout(VirtualKeyboard.tapLatinLowerAltLayout);
            } else if (VirtualKeyboard.languageCode.equals("EN")) {
               this.keyboard.setLayout(VirtualKeyboard.tapLatinUpperAltLayout);
            } else if (VirtualKeyboard.languageCode.equals("ru")) {
               this.keyboard.setLayout(VirtualKeyboard.tapLatinLowerLayout);
            } else if (VirtualKeyboard.languageCode.equals("RU")) {
               this.keyboard.setLayout(VirtualKeyboard.tapLatinUpperLayout);
            }
         } else if (VirtualKeyboard.languageCode.equals("en")) {
            this.keyboard.setLayout(VirtualKeyboard.cyrillicLowerLayout);
         } else if (VirtualKeyboard.languageCode.equals("EN")) {
            this.keyboard.setLayout(VirtualKeyboard.cyrillicUpperLayout);
         } else if (VirtualKeyboard.languageCode.equals("ru")) {
            this.keyboard.setLayout(VirtualKeyboard.latinLowerLayout);
         } else if (VirtualKeyboard.languageCode.equals("RU")) {
            this.keyboard.setLayout(VirtualKeyboard.latinUpperLayout);
         }
      } else if (this.keyboard.pendingAction.equals("$NumMode$")) {
         // The digit pad is only offered from a tap keypad; outside tap mode NumMode leaves the
         // layout as it is.
         if (VirtualKeyboard.tapMode) {
            this.keyboard.setLayout(VirtualKeyboard.digitsLayout);
         }
      } else if (this.keyboard.pendingAction.equals("$Symb$")) {
         this.keyboard.setLayout(VirtualKeyboard.symbolsLayout);
      }

      // The indices address the grid as it stands after any setLayout above, which rebuilt it from
      // fresh KeyDefinitions.
      this.keyboard.keyButtons[this.keyboard.pendingRow][this.keyboard.pendingCol].highlighted = false;
      // Clearing busy lets pointerDragged take the next key. Until then input is ignored, so
      // holding a drag on Delete removes at most one character per delay.
      this.keyboard.busy = false;
      MainCanvas canvas = MainCanvas.instance;
      MainCanvas sameCanvas = MainCanvas.instance;
      MainCanvas.repaintNow();
      // Cancelling the timer from inside its own task is allowed; the rest of this run still
      // completes.
      this.timer.cancel();
      this.keyboard.refreshDisplay();
      // This comes after the repaint so the released key is drawn before commandAction may change
      // the screen.
      if (this.keyboard.pendingAction.equals("$OK$")) {
         this.keyboard.commandAction(this.keyboard.okCommand, this.keyboard.parentScreen);
      }

   }
}
