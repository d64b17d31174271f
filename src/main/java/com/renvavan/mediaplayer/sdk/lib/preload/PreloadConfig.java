/*
 * Global preload settings that add a preload count and a cache size to the inherited
 * CNCSDKSettings; all fields are final, so changing any value needs a new object.
 */
package com.renvavan.mediaplayer.sdk.lib.preload;

import com.renvavan.mediaplayer.sdk.lib.settings.CNCSDKSettings;

public class PreloadConfig extends BaseConfig {

    public final int mPreloadCount;
    public final int mPreloadCacheSize;


    public PreloadConfig(CNCSDKSettings mCNCSDKSetting, int PreloadCount, int PreloadCacheSize) {
        super(mCNCSDKSetting);
        this.mPreloadCount     = PreloadCount;
        this.mPreloadCacheSize = PreloadCacheSize;

    }

}
