/*
 * Presents the TextField API while keeping the text, label, limits and constraints in a
 * FieldWrapper created in the constructor. Each accessor forwards to that wrapper. The constructor
 * always sets impl, so the null checks matter only if the public field is later cleared; getters
 * then return null or -1.
 */
package unnamed;

import javax.microedition.lcdui.TextField;

public final class InputField
extends TextField {
    public FieldWrapper impl;

    public InputField(String label, String text, int maxSize, int constraints) {
        // The label and text are passed on, but maxSize and constraints are ignored. The field
        // always starts with a maximum of 100 and constraints TextField.ANY.
        super(null, null, 100, TextField.ANY);
        this.impl = new FieldWrapper(label, text, 100, TextField.ANY, this);
    }

    public final String getString() {
        if (this.impl != null) {
            return this.impl.getValue();
        }
        return null;
    }

    public final void setString(String text) {
        if (this.impl != null) {
            this.impl.setValue(text);
        }
    }

    public final int getMaxSize() {
        if (this.impl != null) {
            return this.impl.getMaxLength();
        }
        return -1;
    }

    public final int setMaxSize(int maxSize) {
        if (this.impl != null) {
            this.impl.setMaxLength(maxSize);
        }
        // Returns the size read back from impl, which can differ from the requested maxSize.
        return this.getMaxSize();
    }

    public final int size() {
        if (this.impl != null) {
            // Returns the length of impl's current value, not its capacity.
            return this.impl.getValueLength();
        }
        return -1;
    }

    public final void setConstraints(int constraints) {
        if (this.impl != null) {
            this.impl.setConstraints(constraints);
        }
    }

    public final int getConstraints() {
        if (this.impl != null) {
            return this.impl.getConstraints();
        }
        return -1;
    }

    public final void setInitialInputMode(String characterSubset) {
        if (this.impl != null) {
            // The requested character subset is ignored; the call only triggers the static
            // FieldWrapper.reset(), which is not tied to this field's impl.
            FieldWrapper.reset();
        }
    }

    public final void setLabel(String label) {
        if (this.impl != null) {
            this.impl.setLabel(label);
        }
    }

    public final String getLabel() {
        if (this.impl != null) {
            return this.impl.getLabel();
        }
        return null;
    }

    public final void setPlaceholder(String text) {
        if (this.impl != null) {
            // The text is passed to impl as its error text, not as an initial value.
            this.impl.setErrorText(text);
        }
    }
}
