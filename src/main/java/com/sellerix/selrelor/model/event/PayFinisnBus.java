/*
 * Wraps a single int type, supplied by its only constructor.
 */
package com.sellerix.selrelor.model.event;

public class PayFinisnBus {

    public PayFinisnBus(int type) {
        this.type=type;
    }

    public int type;

}
