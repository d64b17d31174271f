/*
 * Runs a Runnable on the Android main thread: directly when the caller is already on it, otherwise
 * posted to a Handler bound to the main Looper.
 */
package com.alberio.muf.thread;

import android.os.Handler;
import android.os.Looper;

public class MainThread {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public MainThread() {
    }

    public static void runOnMainThread(Runnable runnable) {
        if (isMainThread()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }

    }

    public static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }
}
