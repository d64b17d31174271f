/*
 * Base for preload configs, carrying the CNCSDKSettings each subclass passes up through its
 * constructor.
 */
package com.renvavan.mediaplayer.sdk.lib.preload;

import com.renvavan.mediaplayer.sdk.lib.settings.CNCSDKSettings;

public class BaseConfig {

    public final CNCSDKSettings mCNCSDKSetting;


    public BaseConfig(CNCSDKSettings mCNCSDKSetting) {
        this.mCNCSDKSetting = mCNCSDKSetting;
    }
}
