/*
 * Timer task whose every run calls commitPending on the target field given at construction.
 */
package unnamed;

import java.util.TimerTask;

public final class RefreshTask extends TimerTask {
    private FieldWrapper target;

    public RefreshTask(FieldWrapper owner, FieldWrapper target) {
        this.target = target;
    }

    public final void run() {
        this.target.commitPending();
    }
}
