/*
 * Runs a license check for an app id and key through ValidSdk and reports the outcome both as a
 * return code and through an optional callback. The constructor builds the parameters and a
 * listener, and validate clears errorCode, starts the check and polls checkValid. The listener and
 * validate share errorCode: the listener stores a normalised code in it and notifies the callback,
 * and validate returns -1 whenever it is non-zero after polling. Set the callback before validate
 * to hear that call's results.
 */
package com.pridelix.StreamPusher.utils;

import android.content.Context;

import cnc.cad.validsdk.ValidListener;
import cnc.cad.validsdk.ValidParam;
import cnc.cad.validsdk.ValidSdk;
import com.renvavan.mediaplayer.screencapture.utils.ALog;

public class LicenseChecker {
    private static final String TAG = "ValidityChecker";

    public interface ResultCallback {
        public void onResult(int error, String msg);
    }

    /**
     * Codes without a case, such as the 2199 the listener uses for unlisted errors, give "Unknown
     * authorization error".
     */
    public static String describeError(int status) {
        switch (status) {
            case 2001:
                return "Authorizing..";
            case 2151:
                return "Response error";
            case 2105:
                return "Authorization failed";
            case 2106:
                return "authorization  network error";
            case 2104:
                return "AppID unmatched";
            case 2103:
                return "SDK unmatched";
            case 2101:
                return "Expired SDK";
            case 2102:
                return "Version out of date";
            default:
                return "Unknown authorization error";
        }
    }

    private Context appContext = null;
    private ValidListener listener = null;
    private ValidParam param;
    private int errorCode = 0;
    private ResultCallback callback = null;

    public LicenseChecker(Context context, String appId, String appKey) {
        // Only the application context is kept, so a passed Activity is not retained.
        appContext = context.getApplicationContext();
        param = new ValidParam("STREAMER_SDK", 1, appId, appKey);

        listener = new ValidListener() {
            @Override
            public void onError(int error, String info) {
                ALog.d(TAG, " onError------ " + error + "," + info);
                // Listed codes are stored as given; any other code, e.g. 3000, becomes 2199 so
                // describeError still yields a message.
                switch (error) {
                    case 2101:
                    case 2102:
                    case 2103:
                    case 2104:
                    case 2105:
                    case 2106:
                    case 2151:
                    case 2199:
                        errorCode = error;
                        break;
                    default:
                        errorCode = 2199;
                        break;
                }
                if (callback != null) {
                    callback.onResult(errorCode, describeError(errorCode));
                }
            }

            @Override
            public void onInfo(int info, String msg) {

            }

            @Override
            public void onComplete(int status, String info) {
                // Statuses other than 1, -1 and -2 leave errorCode and the callback untouched; -2
                // overrides an earlier error with 2106.
                switch (status) {
                    // valid
                    case 1:
                        errorCode = 0;
                        break;
                    // invalid: keep an error already reported by onError
                    case -1:
                        if (errorCode != 0) {
                            break;
                        }
                        errorCode = 2199;
                        if (callback != null) {
                            callback.onResult(errorCode, describeError(errorCode));
                        }
                        break;
                    // network failure
                    case -2:
                        errorCode = 2106;
                        if (callback != null) {
                            callback.onResult(errorCode, describeError(errorCode));
                        }
                        break;
                }
            }
        };
    }

    public int validate(boolean sync) {
        // Cleared first so an error from an earlier call does not make this one return -1.
        errorCode = 0;
        ValidSdk.valid(param, appContext, listener, 1, false);
        int status;
        // when sync, keep polling while the result is still pending (0)
        for (int i = 0; ; i++) {
            status = ValidSdk.checkValid(param, appContext, null);
            // With sync, polling ends at the first non-zero status or when i reaches 10: eleven
            // checks and ten 200 ms sleeps, about 2 s. Without sync only one check is made.
            if (status != 0 || !sync || i >= 10) {
                break;
            }
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // An error the listener recorded by now wins over the polled status.
        if (errorCode != 0) {
            return -1;
        }
        return status;
    }

    public void setResultCallback(ResultCallback cb) {
        callback = cb;
    }

}
