/*
 * Application class that stores the app context, a main-thread Handler and the main thread id in
 * static fields at start-up, and initializes LitePal. The static getters return null or 0 if
 * called before onCreate has run.
 */
package com.sellerix.selrelor.base;

import android.app.Application;
import android.content.Context;
import android.os.Handler;

import org.litepal.LitePal;

public class MyApp extends Application {
    private static Context sContext;
    private static Handler sMainHandler;
    private static long sMainThreadId;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
        // Application.onCreate runs on the main thread, so this no-argument Handler is bound to
        // the main looper.
        sMainHandler = new Handler();
        sMainThreadId = android.os.Process.myTid();
        // LitePal has to be initialized here, before any of its database calls.
        LitePal.initialize(this);
    }

    public static Context getContext() {
        return sContext;
    }

    public static Handler getMainHandler() {
        return sMainHandler;
    }

    public static long getMainThreadId() {
        return sMainThreadId;
    }
}
