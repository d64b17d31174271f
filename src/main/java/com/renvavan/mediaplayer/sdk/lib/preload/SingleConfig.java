/*
 * Per-URL preload config for PreloadManager.preload; it adds nothing beyond the settings held by
 * BaseConfig.
 */
package com.renvavan.mediaplayer.sdk.lib.preload;

import com.renvavan.mediaplayer.sdk.lib.settings.CNCSDKSettings;

public class SingleConfig extends BaseConfig {

    public SingleConfig(CNCSDKSettings mCNCSDKSetting) {
        super(mCNCSDKSetting);

    }
}
