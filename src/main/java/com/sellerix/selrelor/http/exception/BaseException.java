/*
 * Unchecked exception that carries a numeric error code alongside its message.
 */
package com.sellerix.selrelor.http.exception;

public class BaseException extends RuntimeException {
    public final int errorCode;

    public BaseException(int errorCode, String errorMessage) {
        super(errorMessage);
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        // Returns the same text that was passed to the constructor as errorMessage.
        return getMessage();
    }
}
