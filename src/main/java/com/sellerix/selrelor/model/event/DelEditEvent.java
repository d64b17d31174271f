/*
 * Carries an int position and an edit flag, set together by the constructor. Both can be read
 * through the public fields or through the matching accessors.
 */
package com.sellerix.selrelor.model.event;

public class DelEditEvent {
    public int poistion;
    public boolean isEdit;

    public DelEditEvent(int poistion, boolean isEdit) {
        this.poistion = poistion;
        this.isEdit = isEdit;
    }

    public int getPoistion() {
        return poistion;
    }

    public void setPoistion(int poistion) {
        this.poistion = poistion;
    }

    public boolean isEdit() {
        return isEdit;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }
}
