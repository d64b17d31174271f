/*
 * Static logging front end that sends each message to an optional file logger first and then to
 * Android logcat, filtered by a level. init must be called with a non-null Context to create the
 * single FileLogger; until then the size and write-enable setters do nothing and only logcat
 * output happens. The file write comes before the level check and ignores LOG_LEVEL, so
 * setLogLevel only silences logcat. In the file, each level marks its message with one letter and
 * a tab.
 */
package com.renvavan.mediaplayer.screencapture.utils;

import android.content.Context;
import android.util.Log;

public class ALog {
    private static final String TAG = "ALog"; 

    // To facilitate debugging, debug information printed out by default. 
    public static final boolean DEBUG = true;


    private ALog()
    {
    }
    
    /**
     * Levels rise with severity, and a message reaches logcat only when LOG_LEVEL is at or below
     * its own level. For example, with LOG_LEVEL at INFO (2), d() returns because 2 > 1, while w()
     * logs because 2 <= 3. NONE (5) silences every level.
     */
    public final static int LOG_LEVEL_VERBOSE = 0;
    public final static int LOG_LEVEL_DEBUG = 1;
    public final static int LOG_LEVEL_INFO = 2;
    public final static int LOG_LEVEL_WARN = 3;
    public final static int LOG_LEVEL_ERROR = 4;
    public final static int LOG_LEVEL_NONE = 5;

    /**
     * Defaults to DEBUG, so v() output stays out of logcat until setLogLevel(0) is called.
     */
    private static int LOG_LEVEL = LOG_LEVEL_DEBUG;
    
    /**
     * Shared by every static method; created once by init and never replaced afterwards.
     */
    private static FileLogger mFileLog;

    
    ////////////////////////////////////////////////////////////////////////////////////
    //                 External part of initialization, called by the upper layer initialization log
    ////////////////////////////////////////////////////////////////////////////////////
    
    public static void init(Context ctx)
    {
        if(ctx == null){
            return;
        }
        // Repeated init calls keep the first logger and the Context it was built with.
        if(mFileLog == null) {
            mFileLog = new FileLogger(ctx);
        }
    }
    
    public static void setTotalFileSize(int size){
        // Negative sizes stop here; FileLogger then applies its own minimum, so small positive
        // sizes can still be ignored.
        if(size < 0){
            return;
        }
        if(mFileLog != null){
            mFileLog.setTotalFileSize(size);
        }
    }

    public static void setSingleFileSize(int size){
        if(size < 0){ return;}
        if(mFileLog != null) {
            mFileLog.setSingleFileSize(size);
        }
    }

    public static void setIsWriteToFile(boolean bEanble){
        if(mFileLog != null) {
            mFileLog.setWriteEnabled(bEanble);
        }
    }
    
    ////////////////////////////////////////////////////////////////////////////////////
    //          External part set log filtering level: value between 0-5
    ////////////////////////////////////////////////////////////////////////////////////
    public static void setLogLevel(int logLevel){
        // A value outside 0..5 leaves the current level unchanged, with no error.
        if(logLevel >= LOG_LEVEL_VERBOSE && logLevel <= LOG_LEVEL_NONE){
            LOG_LEVEL = logLevel;
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////
    //                            Conventional Log output model
    ////////////////////////////////////////////////////////////////////////////////////
    public static void v(String strTag, String strMsg){
        // Written to the file whatever LOG_LEVEL is; only FileLogger's own enable flag can stop
        // it.
        if(mFileLog != null) {
            mFileLog.log(strTag, "V\t" + strMsg);
        }
        if(LOG_LEVEL > LOG_LEVEL_VERBOSE){
            return;
        }
        Log.v(strTag, strMsg);
    }

    public static void v(String strTag, String strMsg, Throwable tr){
        if(mFileLog != null) {
            mFileLog.log(strTag, "V\t" + strMsg,tr);
        }
        if(LOG_LEVEL > LOG_LEVEL_VERBOSE){
            return;
        }
        Log.v(strTag, strMsg, tr);
    }

    public static void d(String strTag, String msg) {
        if(mFileLog != null) {
            mFileLog.log(strTag, "D\t" + msg);
        }
        if(LOG_LEVEL > LOG_LEVEL_DEBUG){
            return;
        }
        Log.d(strTag, msg);
    }

    public static void d(String strTag, String msg, Throwable tr) {
        if(mFileLog != null) {
            mFileLog.log(strTag, "D\t" + msg, tr);
        }
        if(LOG_LEVEL > LOG_LEVEL_DEBUG){
            return;
        }
        Log.d(strTag, msg, tr);
    }

    public static void i(String strTag, String msg) {
        if(mFileLog != null) {
            mFileLog.log(strTag, "I\t" + msg);
        }
        if(LOG_LEVEL > LOG_LEVEL_INFO){
            return;
        }
        Log.i(strTag, msg);
    }

    public static void i(String strTag, String msg, Throwable tr) {
        if(mFileLog != null) {
            mFileLog.log(strTag, "I\t" + msg, tr);
        }
            
        if(LOG_LEVEL > LOG_LEVEL_INFO){
            return;
        }
        Log.i(strTag, msg, tr);
    }

    public static void w(String strTag, String msg) {
        if(mFileLog != null) {
            mFileLog.log(strTag, "W\t" + msg);
        }
        if(LOG_LEVEL > LOG_LEVEL_WARN){
            return;
        }
        Log.w(strTag, msg);
    }

    public static void w(String strTag, String msg, Throwable tr) {
        if(mFileLog != null) {
            mFileLog.log(strTag, "W\t" + msg, tr);
        }
        if(LOG_LEVEL > LOG_LEVEL_WARN){
            return;
        }
        Log.w(strTag, msg, tr);
    }

    public static void e(String strTag, String msg) {
        if(mFileLog != null) {
            mFileLog.log(strTag, "E\t" + msg);
        }
        // LOG_LEVEL is above ERROR only when it is NONE, so errors reach logcat at every other
        // level.
        if(LOG_LEVEL > LOG_LEVEL_ERROR){
            return;
        }
        Log.e(strTag, msg);
    }
    
    public static void e(String strTag, String msg, Throwable tr) {
        if(mFileLog != null) {
            mFileLog.log(strTag, "E\t" + msg, tr);
        }
        if(LOG_LEVEL > LOG_LEVEL_ERROR){
            return;
        }
        Log.e(strTag, msg, tr);
    }
}
