/*
 * Returns the reference unchanged, and throws a NullPointerException with no message when it is
 * null.
 */
package com.renvavan.mediaplayer.sdk.lib.utils;

public class Checks {
    public static <T> T checkNotNull(T reference) {
        if (reference == null) throw new NullPointerException();
        return reference;
    }
}
