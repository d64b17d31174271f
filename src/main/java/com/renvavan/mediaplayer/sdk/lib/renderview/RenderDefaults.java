/*
 * Offers SystemUtils.getDefaultValue to subclasses and classes in this package through one static
 * method.
 */
package com.renvavan.mediaplayer.sdk.lib.renderview;

import com.renvavan.mediaplayer.sdk.lib.utils.SystemUtils;

public class RenderDefaults {

    protected static int getDefaultValue() {
        return SystemUtils.getDefaultValue();
    }
}
