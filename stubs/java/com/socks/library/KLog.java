// Stand-in for the KLog library (com.socks.library): logs through android.util.Log.
package com.socks.library;

import android.util.Log;

public class KLog {
    public static void i(String tag, Object msg) {
        // Logs the message as it is; the library's KLog also puts the calling class, method and
        // line in front of it.
        Log.i(tag, String.valueOf(msg));
    }
}
