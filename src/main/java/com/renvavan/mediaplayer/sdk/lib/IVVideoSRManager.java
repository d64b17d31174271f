/*
 * Offers a static hook taking an Application; its body performs no action.
 */
package com.renvavan.mediaplayer.sdk.lib;

import android.app.Application;

public class IVVideoSRManager {

    public static void ivVideoRegisterLifecycleCallbacks(Application application) {
    }

}
