/*
 * Carries one success flag, set by the only constructor.
 */
package com.sellerix.selrelor.model;

public class PayBus {

    public boolean isSuccess = false;

    public PayBus(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }
}
