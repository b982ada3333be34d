/*
 * Delivers a ChoiceItem's default command away from the caller's thread: it marks the item pressed
 * for 30 ms, clears the mark, then, if a command listener is set, passes it the default command
 * and the item.
 */
package unnamed;

final class ChoiceItemNotifier extends Thread {
    private final ChoiceItem owner;

    ChoiceItemNotifier(ChoiceItem owner) {
        this.owner = owner;
    }

    public final void run() {
        ((FieldWrapper)this.owner).pressed = true;

        try {
            sleep(30L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        ((FieldWrapper)this.owner).pressed = false;
        if (this.owner.itemCommandListener != null) {
            this.owner.itemCommandListener.commandAction(this.owner.defaultCommand, this.owner.item);
        }

    }
}
