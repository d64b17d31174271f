/*
 * Process-wide uncaught-exception handler kept as a lazily created singleton. register installs it
 * as the default handler and remembers the previous one, and unregister restores that previous
 * handler if this one is still installed. On a crash, while a Context is set, it logs the
 * throwable with a forced file write and, for an OutOfMemoryError, writes a heap dump. It then
 * passes the crash on to the remembered handler when there is one.
 */
package com.renvavan.mediaplayer.sdk.lib.utils.log;

import android.content.Context;
import android.os.Debug;
import android.os.Environment;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler sInstance;
    private boolean disabled = false;
    private Context context = null;
    private Thread.UncaughtExceptionHandler defaultHandler = null;

    private CrashHandler() {}

    public static synchronized CrashHandler getInstance() {
        if (sInstance == null) {
            sInstance = new CrashHandler();
        }
        return sInstance;
    }

    public void register(Context context) {
        if (disabled) {
            return;
        }

        // Unregistering first puts the earlier handler back, so the handler captured below is not
        // this instance when register is called twice.
        if (this.context != null) {
            unregister(this.context);
        }

        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        this.context = context;
    }

    public void unregister(Context context) {
        if (disabled) {
            return;
        }

        if (Thread.getDefaultUncaughtExceptionHandler() == this) {
            Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
        }
        this.context = null;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        if (this.context != null) {
            ALog.e("ErrorHandler", "Thread(" + thread + ") got an uncaught exception: ", throwable, true);
            // Exact class match: only an OutOfMemoryError itself, not a subclass, triggers the
            // heap dump.
            if (throwable.getClass().equals(OutOfMemoryError.class)) {
                // Create a heap dump
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss", Locale.getDefault());
                // The dump goes to the external storage root, named from the package name followed
                // by the crash time.
                String hprofPath = Environment.getExternalStorageDirectory().getPath() + "/"
                        + context.getPackageName() + format.format(new Date(System.currentTimeMillis()))
                        + ".hprof";
                ALog.e("ErrorHandler", "fprof" + hprofPath);

                try {
                    Debug.dumpHprofData(hprofPath);
                } catch (IOException e) {
                    ALog.e("ErrorHandler", "IOException", e);
                }
            }
        }

        // Handing on lets the previous handler finish the crash; the self check keeps the call
        // from looping back into this method.
        if (this.defaultHandler != null && defaultHandler != this) {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }
}
