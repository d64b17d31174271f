/*
 * Wraps an external validation library for app authentication. requestAuth builds a ValidParam
 * from key and secret, stores it in the static cachedParam and starts validation. checkValid
 * reuses that cached value, or builds one from the global SDK settings, then calls waitForValid,
 * which starts validation again and polls for the result on the calling thread. getErrorCode turns
 * raw status codes into the public error codes. Because cachedParam is static and shared, the
 * credentials from the last requestAuth call are the ones a later checkValid validates.
 */
package com.renvavan.mediaplayer.sdk.lib.auth;

import android.content.Context;
import android.text.TextUtils;

import cnc.cad.validsdk.ValidListener;
import cnc.cad.validsdk.ValidParam;
import cnc.cad.validsdk.ValidSdk;

import com.renvavan.mediaplayer.sdk.lib.event.GeneralEvent;
import com.renvavan.mediaplayer.sdk.lib.global.Ivie;
import com.renvavan.mediaplayer.sdk.lib.settings.CNCGlobalSDKSetting;
import com.renvavan.mediaplayer.sdk.lib.utils.log.ALog;

public class CNCMediaPlayerAuthentication {

    private static final String TAG = CNCMediaPlayerAuthentication.class.getSimpleName();
    /**
     * Written by requestAuth, even with null when building fails, and filled lazily by checkValid;
     * waitForValid returns RESULT_VALID_FAILED_ERROR_ID_KEY while it is null.
     */
    private static ValidParam cachedParam;

    public static void globalRegist(Context context) {

    }

    public static void requestInitIvie(Context context){

    }

    public static void requestModelAuth(Context context,String model){

        new Thread(new Runnable() {

            @Override
            public void run() {


            }
        }).start();
    }

    public static void requestInitIvie(Context context,String mode){
        // Hands over the application context rather than the caller's, so the long-lived singleton
        // holds no short-lived component.
        Ivie.getInstance().init(context.getApplicationContext(),mode);
    }

    public static String getSuperErrorStr(){
        return null;
    }
    public static boolean checkIvieVaild(){
        return false;
    }
    public static boolean checkSuperValid(){
        return false;
    }

    /**
     * Milliseconds slept between polls in waitForValid; with ten retries the wait is about 10 ×
     * 200 = 2000 ms.
     */
    public static final int CHECK_INTERVAL_TIME    = 200;
    /**
     * Values compared against what ValidSdk.checkValid returns; -2 comes from waitForValid itself
     * when no parameter or context is present.
     */
    public static final int RESULT_VALIDATING      = 0;
    public static final int RESULT_VALID_SUCCESS   = 1;
    public static final int RESULT_VALID_FAILED    = -1;
    public static final int RESULT_VALID_FAILED_ERROR_ID_KEY    = -2;

    // status
    public final static int RES_STATUS_SUCCESS                           = 0;
    /**
     * Raw status codes that getErrorCode translates into public codes.
     */
    public final static int RES_NETWORK_ERROR                            = -2;
    public final static int RES_STATUS_OUTOFDATE                         = 2101;
    public final static int RES_STATUS_LOW_VERSION                       = 2102;
    public final static int RES_STATUS_WRONG_SDK                            = 2103;
    public final static int RES_STATUS_WRONG_APPID                            = 2104;
    public final static int RES_STATUS_WRONG_APPKEY                            = 2105;
    public final static int RES_STATUS_PARAM_ERROR                            = 2106;

    /**
     * Returns null if either value is empty, so callers must check the result; the product name
     * and the 1 are fixed for every request.
     */
    private static ValidParam buildParam(final String appId, final String authKey) {

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(authKey)) {
            ALog.e(TAG, "authenticate appId or authKey is empty, you must "
                    + "provider all of them.");
            return null;
        }

        ValidParam validParam = new ValidParam("MEDIAPLAYER_SDK", 1,appId,
                authKey);
        return validParam;
    }

    /**
     * App鉴权
     * 
     * @param context
     * @param appKey app Key
     * @param appSecret app Secret
     * @param listener
     */
    public static void requestAuth(final Context context, final String appKey,
                                   final String appSecret, ValidListener listener) {

        // With a listener, empty credentials report 1101 and return before cachedParam is touched.
        // Without one, execution falls through: buildParam logs and yields null, and the else
        // branch logs again.
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
            if (listener != null) {
                listener.onError(1101,
                        GeneralEvent.getEventString(1101));
                return;
            }
        }

        ValidParam validParam = buildParam(appKey, appSecret);
        // Overwritten even with null, so a later checkValid rebuilds the value from the global
        // settings.
        cachedParam = validParam;

        if (validParam != null && context != null) {
            ValidSdk.valid(validParam, context.getApplicationContext(), listener,
                    1, false);

        } else {
            ALog.e(TAG, "authenticate appId or authKey or context is empty, you must "
                    + "provider all of them.");
        }
    }

    public static void requestModelAuth(final Context context) {

        new Thread(new Runnable() {

            @Override
            public void run() {


            }
        }).start();
    }

    /**
     * Starts validation, then polls: checkValid is called at count 0 through 10, giving at most 11
     * checks and 10 sleeps. If the result is still RESULT_VALIDATING when count reaches 10, that 0
     * is what gets returned.
     */
    private static int waitForValid(Context context, ValidListener listener) {
        int resultValid;

        if (cachedParam != null && context != null) {
            context = context.getApplicationContext();

            ValidSdk.valid(cachedParam, context, listener,
                    1, false);
        } else {
            ALog.e(TAG, "validParam or context is empty!");
            return CNCMediaPlayerAuthentication.RESULT_VALID_FAILED_ERROR_ID_KEY;
        }

        // 轮询鉴权结果，最多重试10次
        int count = 0;
        while (true) {
            resultValid = ValidSdk.checkValid(cachedParam, context, listener);
            if (resultValid != CNCMediaPlayerAuthentication.RESULT_VALIDATING || count >= 10) {
                break;
            }

            try {
                Thread.sleep(CHECK_INTERVAL_TIME);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }

            count += 1;
            ALog.e(TAG, " waiting authenticate  " + count + " times");
        }

        return resultValid;
    }

    /**
     * Blocks the caller for up to about two seconds. If no cached parameter exists and the global
     * settings hold an empty id or key, buildParam yields null and the result is -2.
     */
    public static int checkValid(Context context, ValidListener listener) {
        if (cachedParam == null) {
            CNCGlobalSDKSetting sdkSetting = CNCGlobalSDKSetting.getInstance();
            cachedParam = buildParam(sdkSetting.getAuthAppId(),
                    sdkSetting.getAuthKey());
        }
        return waitForValid(context, listener);
    }

    /**
     * Unknown codes fall to 2199. For example, -2 becomes 2106, 2104 stays 2104, and 1101, the
     * code requestAuth reports for empty credentials, passes through. RES_STATUS_PARAM_ERROR
     * (2106) has no case, so it becomes 2199.
     */
    public static int getErrorCode(int errorCode){
        int resultErrorCode=2199;
        switch (errorCode)
        {
            case RES_STATUS_SUCCESS:
                break;
            case RES_NETWORK_ERROR:
                resultErrorCode=2106;
                break;
            case 1101:
                resultErrorCode=1101;
                break;
            case RES_STATUS_OUTOFDATE:
                resultErrorCode=2101;
                break;
            case RES_STATUS_LOW_VERSION:
                resultErrorCode=2102;
                break;
            case RES_STATUS_WRONG_SDK:
                resultErrorCode=2103;
                break;
            case RES_STATUS_WRONG_APPID:
                resultErrorCode=2104;
                break;
            case RES_STATUS_WRONG_APPKEY:
                resultErrorCode=2105;
                break;
            default:
                resultErrorCode=2199;
                break;

        }
        return resultErrorCode;
    }
}
