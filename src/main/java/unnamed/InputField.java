package unnamed;

import javax.microedition.lcdui.TextField;

/**
 * TextField whose text and settings live in a FieldWrapper; the native field is not used.
 */
public final class InputField
extends TextField {
    public FieldWrapper impl;

    public InputField(String string, String string2, int n, int n2) {
        // The label and text are passed on, but n and n2 are ignored. The field always starts with
        // a maximum of 100 and constraints 0 (TextField.ANY).
        super(null, null, 100, 0);
        this.impl = new FieldWrapper(string, string2, 100, 0, this);
    }

    /**
     * Returns null, and the int getters return -1, when there is no impl.
     */
    public final String getString() {
        if (this.impl != null) {
            return this.impl.getValue();
        }
        return null;
    }

    public final void setString(String string) {
        if (this.impl != null) {
            this.impl.setValue(string);
        }
    }

    public final int getMaxSize() {
        if (this.impl != null) {
            return this.impl.getMaxLength();
        }
        return -1;
    }

    public final int setMaxSize(int n) {
        if (this.impl != null) {
            this.impl.setMaxLength(n);
        }
        // Returns the size read back from impl, which can differ from the requested n.
        return this.getMaxSize();
    }

    public final int size() {
        if (this.impl != null) {
            return this.impl.getValueLength();
        }
        return -1;
    }

    public final void setConstraints(int n) {
        if (this.impl != null) {
            this.impl.setConstraints(n);
        }
    }

    public final int getConstraints() {
        if (this.impl != null) {
            return this.impl.getConstraints();
        }
        return -1;
    }

    /**
     * The mode string is ignored and the wrapper's input mode is reset instead.
     */
    public final void setInitialInputMode(String string) {
        if (this.impl != null) {
            FieldWrapper.reset();
        }
    }

    public final void setLabel(String string) {
        if (this.impl != null) {
            this.impl.setLabel(string);
        }
    }

    public final String getLabel() {
        if (this.impl != null) {
            return this.impl.getLabel();
        }
        return null;
    }

    public final void setPlaceholder(String string) {
        if (this.impl != null) {
            this.impl.setErrorText(string);
        }
    }
}
