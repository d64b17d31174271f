/*
 * Holds a user id and a focus flag, which default to 0 and false.
 */
package com.sellerix.selrelor.model.event;

public class FocusEvent {
    public long  userId;
    public boolean isFocus;
}
