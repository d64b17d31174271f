/*
 * Persists hardware-decode support state and a hardware-decode failure counter in the app's
 * default SharedPreferences. saveSupportState writes one group of keys per source, local or
 * server. It sets the key for the chosen state to that state and the group's other keys to -2, and
 * getSupportState reads the group back by checking those keys in a fixed order.
 * recordHwDecodeFailure increments a counter and, on reaching five, sets a flag and records the
 * local state -1 through saveSupportState. A separate boolean records whether support phone info
 * has been uploaded, and a null Context makes every method return early or return its default.
 */
package com.renvavan.mediaplayer.sdk.lib.utils.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class DecodeStatusStore {

    // type: 1 = local state, 0 = server state
    public static void saveSupportState(Context context, int state, int type) {
        if (context == null) return;

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // Each local branch writes all four local keys, so only one of them holds its state value
        // and the rest hold -2; for example state 2 stores unsupported_local=2, and
        // getSupportState(context, 1) then returns 2.
        if (type == 1) {
            switch (state) {
                case -1:
                    editor.putInt("unsupported_forever_local", state);
                    editor.putInt("supported_local", -2);
                    editor.putInt("unsupported_local", -2);
                    editor.putInt("unknown_local", -2);
                    break;
                case 2:
                    editor.putInt("unsupported_local", state);
                    editor.putInt("supported_local", -2);
                    editor.putInt("unsupported_forever_local", -2);
                    editor.putInt("unknown_local", -2);
                    break;
                case 1:
                    editor.putInt("supported_local", state);
                    editor.putInt("unsupported_local", -2);
                    editor.putInt("unsupported_forever_local", -2);
                    editor.putInt("unknown_local", -2);
                    break;
                // Any state other than -1, 1 or 2 lands here and is stored as unknown_local=0,
                // which getSupportState for type 1 reports as 0 because none of the keys it checks
                // match.
                default:
                    editor.putInt("unknown_local", 0);
                    editor.putInt("unsupported_forever_local", -2);
                    editor.putInt("supported_local", -2);
                    editor.putInt("unsupported_local", -2);
                    break;
            }
        } else if (type == 0) {
            switch (state) {
                case 2:
                    editor.putInt("confirmed_unsupported_server", state);
                    editor.putInt("confirmed_supported_server", -2);
                    editor.putInt("unknown_server", -2);
                    break;
                case 1:
                    editor.putInt("confirmed_supported_server", state);
                    editor.putInt("confirmed_unsupported_server", -2);
                    editor.putInt("unknown_server", -2);
                    break;
                case 0:
                    editor.putInt("unknown_server", state);
                    editor.putInt("confirmed_unsupported_server", -2);
                    editor.putInt("confirmed_supported_server", -2);
                    break;
                // A server state other than 0, 1 or 2 sets all three server keys to -2, and
                // getSupportState then returns -2 for the server side.
                default:
                    editor.putInt("unknown_server", -2);
                    editor.putInt("confirmed_unsupported_server", -2);
                    editor.putInt("confirmed_supported_server", -2);
                    break;
            }
        }

        // A type other than 0 or 1 applies an empty edit, so nothing changes.
        editor.apply();
    }

    /**
     * Local (type 1) checks supported, unsupported, then unsupported-forever, and returns 0 when
     * none matches; any other type is read as server state, returning 1, 2, 0, or -2 when no
     * server key holds its value.
     */
    public static int getSupportState(Context context, int type) {
        if (context == null) {
            return 0;
        }
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        int state = 0;
        if (type == 1) {
            if (pref.getInt("supported_local", -2) == 1) {
                state = 1;
            } else if (pref.getInt("unsupported_local", -2) == 2) {
                state = 2;
            } else if (pref.getInt("unsupported_forever_local", -2) == -1) {
                state = -1;
            }
        } else {
            if (pref.getInt("confirmed_supported_server", -2) == 1) {
                state = 1;
            } else if (pref.getInt("confirmed_unsupported_server", -2) == 2) {
                state = 2;
            } else {
                if (pref.getInt("unknown_server", -2) == 0) {
                    state = 0;
                } else {
                    state = -2;
                }
            }
        }

        return state;
    }

    public static void recordHwDecodeFailure(Context context) {
        if (context == null) return;
        SharedPreferences mPref = PreferenceManager.getDefaultSharedPreferences(context);
        // The counter starts from 0 when absent, so the first recorded failure stores 1.
        final int hwDecodeFailTimes = mPref.getInt("hw_decode_failed_Times", 0) + 1;
        SharedPreferences.Editor preferenceEditor = mPref.edit();
        preferenceEditor.putInt("hw_decode_failed_Times", hwDecodeFailTimes);

        // From the fifth failure on (count 5, 6, ...), each call sets the flag again and marks the
        // local state -1; saveSupportState applies its own editor before this one is applied.
        if (hwDecodeFailTimes >= 5) {
            preferenceEditor.putBoolean("max_decode_failed_times_reached", true);
            saveSupportState(context, -1, 1);
        }

        preferenceEditor.apply();
    }

    public static void markSupportPhoneInfoUploaded(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean("has_upload_support_phone_info", true);
        editor.apply();
    }

    public static boolean hasUploadedSupportPhoneInfo(Context context) {
        if (context == null) {
            return false;
        }
        return PreferenceManager
                .getDefaultSharedPreferences(context)
                .getBoolean("has_upload_support_phone_info", false);
    }

    public static int getHwDecodeFailedTimes(Context context) {
        if (context == null) {
            return 0;
        }
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("hw_decode_failed_Times", 0);
    }

    /**
     * Only the counter and the limit flag are cleared; a local state of -1 saved at the limit
     * stays until saveSupportState overwrites it.
     */
    public static void resetHwDecodeFailures(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt("hw_decode_failed_Times", 0);
        editor.putBoolean("max_decode_failed_times_reached", false);
        editor.apply();
    }

    public static boolean isMaxDecodeFailedTimesReached(Context context) {
        if (context == null) {
            return false;
        }
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("max_decode_failed_times_reached", false);
    }
}
