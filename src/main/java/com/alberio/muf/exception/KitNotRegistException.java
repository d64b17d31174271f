/*
 * Checked exception that Request constructors throw when MUFEngine.isEnable() returns false.
 */
package com.alberio.muf.exception;

public class KitNotRegistException extends Exception {
    public KitNotRegistException() {
        super("Please regitster kit first.");
    }

    public KitNotRegistException(String message) {
        super(message);
    }
}
