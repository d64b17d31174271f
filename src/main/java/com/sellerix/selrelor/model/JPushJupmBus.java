/*
 * Carries a page type and an optional page value. The one-argument constructor leaves the value
 * null.
 */
package com.sellerix.selrelor.model;

public class JPushJupmBus {

    public int JumpAppPageType;
    public String JumpAppPageValue;

    public JPushJupmBus(int jumpAppPageType) {
        JumpAppPageType = jumpAppPageType;
    }
    public JPushJupmBus(int jumpAppPageType,String jumpAppPageValue) {
        JumpAppPageType = jumpAppPageType;
        JumpAppPageValue = jumpAppPageValue;
    }
}
