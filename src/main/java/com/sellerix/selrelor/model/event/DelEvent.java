/*
 * Carries an int position and an int type from its constructor. Only the position has accessors,
 * so type is read through the public field.
 */
package com.sellerix.selrelor.model.event;

public class DelEvent {
    public int poistion;
    public int type;

    public DelEvent(int poistion,int type){
        this.poistion=poistion;
        this.type=type;
    }
    public int getPoistion() {
        return poistion;
    }

    public void setPoistion(int poistion) {
        this.poistion = poistion;
    }
}
