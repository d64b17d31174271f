/*
 * Holds a server reply as a success flag, a typed result and a RequestError, and turns the error
 * into one display message for Callback's error handling.
 */
package com.sellerix.selrelor.http;

import android.text.TextUtils;

import com.sellerix.selrelor.model.response.RequestError;
import com.sellerix.selrelor.utils.StringUtils;

public class AjaxResult<T> {

    private boolean success;

    private T result;

    public RequestError error;

    public boolean isSuccess() {
        return success;
    }

    /**
     * Reads error without a null check. If StringUtils finds the details empty, the message is
     * returned; otherwise the choice falls to TextUtils.isEmpty on the same details.
     */
    public String getMessage() {
        if (StringUtils.isEmpty(error.getDetails())) {
            return error.getMessage();
        } else {
            return TextUtils.isEmpty(error.getDetails()) ? error.getDetails() : error.getMessage();
        }
    }

    public Optional<T> getData() {
        return Optional.ofNullable(result);
    }

    public void setData(T data) {
        this.result = data;
    }
}
