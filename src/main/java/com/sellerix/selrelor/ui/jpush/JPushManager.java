/*
 * Holds two distinct int codes, one for tag and one for alias.
 */
package com.sellerix.selrelor.ui.jpush;

/**
 * tag alias 设置
 */

public class JPushManager {
    public static final int SEQUENCE_TAG = 1;
    public static final int SEQUENCE_ALIAS = 2;
}
