/*
 * Callback receiving a SelectableItem whose chosen element changed; OptionSelector implements it.
 */
package unnamed;

public interface ItemListener {
    void onItemChanged(SelectableItem item);
}
