/*
 * Holds an error's message and details. Both are read-only, so the strings are set only by
 * deserialization or reflection.
 */
package com.sellerix.selrelor.model.response;

public class RequestError {
    private String message;
    private String details;

    public String getMessage() {
        return message;
    }

    public String getDetails() {
        return details;
    }
}
