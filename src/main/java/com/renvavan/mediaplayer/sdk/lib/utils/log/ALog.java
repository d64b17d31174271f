/*
 * Static logging front end that sends each message to two places: the optional FileLogWriter
 * created by init, and Android logcat. Every level method hands the message to the writer first,
 * whatever the current level, and prints to logcat only when its level is at or above sLogLevel,
 * so LOG_LEVEL_NONE silences logcat while file output continues. The writer applies its own rules
 * and drops anything below info, so verbose and debug messages only ever reach logcat. Before
 * init, or when init got a null Context, file output and the file size settings are skipped.
 */
package com.renvavan.mediaplayer.sdk.lib.utils.log;

import android.content.Context;
import android.util.Log;

/**
 * 日志工具类，日志分级，可写文件
 */
public class ALog {
    /**
     * Tag used for this class's own messages about invalid settings.
     */
    private static final String TAG = ALog.class.getSimpleName();
    public static final int LOG_LEVEL_VERBOSE = 0;
    public static final int LOG_LEVEL_DEBUG = 1;
    public static final int LOG_LEVEL_INFO = 2;
    public static final int LOG_LEVEL_WARN = 3;
    public static final int LOG_LEVEL_ERROR = 4;
    public static final int LOG_LEVEL_NONE = 5;

    /**
     * 日志打印级别，只有大于等于该级别的日志才会被打印。
     * <li/>0 - LOG_LEVEL_VERBOSE（最详细级别）-- 全部打印
     * <li/>1 - LOG_LEVEL_DEBUG （调试级别） -- debug级以上都可打印
     * <li/>2 - LOG_LEVEL_INFO （正常信息级别） -- info级以上都打印
     * <li/>3 - LOG_LEVEL_WARN （警告级别） -- warn级以上都打印
     * <li/>4 - LOG_LEVEL_ERROR （错误级别） -- error级以上都打印
     * <li/>5 - LOG_LEVEL_NONE （无信息级别） -- 都不打印（这意味着后续只会把内容写进文件中）。
     */
    private static int sLogLevel = LOG_LEVEL_DEBUG;

    /**
     * Static and shared by all callers; stays null until init gets a non-null Context, and every
     * method here checks it before use.
     */
    private static FileLogWriter sFileLogWriter;

    public static void init(Context context) {
        if (context == null) return;
        // Only the first successful init creates the writer; later calls keep it and its Context.
        if(sFileLogWriter == null) {
            sFileLogWriter = new FileLogWriter(context);
        }
    }

    /**
     * 设置日志输出的级别，只有大于等于该级别的日志才会被输出。
     *
     * @param logLevel 要输出的最小日志级别
     * @see #LOG_LEVEL_VERBOSE
     * @see #LOG_LEVEL_DEBUG
     * @see #LOG_LEVEL_INFO
     * @see #LOG_LEVEL_WARN
     * @see #LOG_LEVEL_ERROR
     * @see #LOG_LEVEL_NONE
     */
    public static void setLogLevel(int logLevel) {
        if (logLevel < LOG_LEVEL_VERBOSE || logLevel > LOG_LEVEL_NONE) {
            Log.e(TAG, "In LogUtils mLogLevel should >= 0 && <=5 !");
        }

        // A value of 5 hides every logcat level, since the highest level, error, is 4.
        sLogLevel = logLevel;
    }

    /**
     * 是否开启日志输出到文件
     *
     * @param enabled 是否启用
     */
    public static void setIsWriteToFile(boolean enabled) {
        if (sFileLogWriter != null) {
            sFileLogWriter.setWriteToFile(enabled);
        }
    }

    /**
     * 设置单个日志文件大小
     *
     * @param size 文件大小，单位：字节
     */
    public static void setSingleFileSize(int size) {
        // Negative sizes are rejected here; the writer then ignores any value below 10 MB, so
        // smaller positive sizes leave its default in place.
        if(size < 0) {
            Log.e(TAG, "In LogUtils singleFileSize should >= 0 !");
            return;
        }

        if (sFileLogWriter != null) {
            sFileLogWriter.setSingleFileSize(size);
        }
    }

    /**
     * 设置日志文件总大小
     *
     * @param size 大小，单位：字节
     */
    public static void setTotalFileSize(int size) {
        // Negative totals are rejected here; the writer also ignores anything under 100 MB.
        if(size < 0) {
            Log.e(TAG, "In LogUtils totalFileSize should >= 0 !");
            return;
        }

        if (sFileLogWriter != null) {
            sFileLogWriter.setTotalFileSize(size);
        }
    }

    /**
     * The file copy is written before the level check, so errors are recorded even when logcat
     * output is filtered out.
     */
    public static void e(String tag, String msg) {
        int level = LOG_LEVEL_ERROR;
        if (sFileLogWriter != null) {
            sFileLogWriter.write(tag, msg, level);
        }

        // Example: at the default level 1 (debug), 4 is not below 1 and the message is printed;
        // after setLogLevel(5), 4 < 5 and only the file copy remains.
        if (level < sLogLevel) {
            return;
        }
        Log.e(tag, msg);
    }

    /**
     * force makes the writer write its pending lines together with this one at once instead of
     * buffering it.
     */
    public static void e(String tag, String msg, boolean force) {
        int level = LOG_LEVEL_ERROR;
        if (sFileLogWriter != null) {
            sFileLogWriter.write(tag, msg, level, force);
        }

        if (level < sLogLevel) {
            return;
        }

        Log.e(tag, msg);
    }

    /**
     * The throwable's stack trace goes to both the file entry and logcat.
     */
    public static void e(String tag, String msg, Throwable throwable) {
        int level = LOG_LEVEL_ERROR;
        if (sFileLogWriter != null) {
            sFileLogWriter.write(tag, msg, level, throwable);
        }

        if (level < sLogLevel) {
            return;
        }

        Log.e(tag, msg, throwable);
    }

    public static void e(String tag, String msg, Throwable throwable, boolean force) {
        int level = LOG_LEVEL_ERROR;
        if (sFileLogWriter != null) {
            sFileLogWriter.write(tag, msg, level, throwable, force);
        }

        if (level < sLogLevel) {
            return;
        }

        Log.e(tag, msg, throwable);
    }

    /**
     * Info is the lowest level the file writer keeps, so these are the least severe calls that
     * reach the file.
     */
    public static void i(String tag, String msg) {
        int level = LOG_LEVEL_INFO;
        if (sFileLogWriter != null) {
            sFileLogWriter.write(tag, msg, level);
        }

        if (level < sLogLevel) {
            return;
        }

        Log.i(tag, msg);
    }

    public static void i(String tag, String msg, boolean force) {
        int level = LOG_LEVEL_INFO;
        if (sFileLogWriter != null) {
            sFileLogWriter.write(tag, msg, level, force);
        }

        if (level < sLogLevel) {
            return;
        }

        Log.i(tag, msg);
    }

    public static void i(String tag, String msg, Throwable throwable) {
        int level = LOG_LEVEL_INFO;
        if (sFileLogWriter != null) {
            sFileLogWriter.write(tag, msg, level, throwable);
        }

        if (level < sLogLevel) {
            return;
        }

        Log.i(tag, msg, throwable);
    }

    public static void i(String tag, String msg, Throwable throwable, boolean force) {
        int level = LOG_LEVEL_INFO;
        if (sFileLogWriter != null) {
            sFileLogWriter.write(tag, msg, level, throwable, force);
        }

        if (level < sLogLevel) {
            return;
        }

        Log.i(tag, msg, throwable);
    }

    /**
     * Debug messages are handed to the writer but dropped there, since it keeps only info and
     * above; they appear only in logcat, and only while sLogLevel is 1 or lower.
     */
    public static void d(String tag, String msg) {
        int level = LOG_LEVEL_DEBUG;
        if (sFileLogWriter != null) {
            sFileLogWriter.write(tag, msg, level);
        }

        if (level < sLogLevel) {
            return;
        }

        Log.d(tag, msg);
    }

    public static void d(String tag, String msg, Throwable throwable) {
        int level = LOG_LEVEL_DEBUG;
        if (sFileLogWriter != null) {
            sFileLogWriter.write(tag, msg, level, throwable);
        }

        if (level < sLogLevel) {
            return;
        }

        Log.d(tag, msg, throwable);
    }
    /**
     * Verbose output reaches logcat only when sLogLevel is 0 and is never kept in the file.
     */
    public static void v(String tag, String msg) {
        int level = LOG_LEVEL_VERBOSE;
        if (sFileLogWriter != null) {
            sFileLogWriter.write(tag, msg, level);
        }

        if (level < sLogLevel) {
            return;
        }

        Log.v(tag, msg);
    }

    public static void v(String tag, String msg, Throwable throwable) {
        int level = LOG_LEVEL_VERBOSE;
        if (sFileLogWriter != null) {
            sFileLogWriter.write(tag, msg, level, throwable);
        }

        if (level < sLogLevel) {
            return;
        }

        Log.v(tag, msg, throwable);
    }

    /**
     * Warnings reach logcat at any level setting from 0 to 3.
     */
    public static void w(String tag, String msg) {
        int level = LOG_LEVEL_WARN;
        if (sFileLogWriter != null) {
            sFileLogWriter.write(tag, msg, level);
        }

        if (level < sLogLevel) {
            return;
        }

        Log.w(tag, msg);
    }

    public static void w(String tag, String msg, boolean force) {
        int level = LOG_LEVEL_WARN;
        if (sFileLogWriter != null) {
            sFileLogWriter.write(tag, msg, level, force);
        }

        if (level < sLogLevel) {
            return;
        }

        Log.w(tag, msg);
    }

    public static void w(String tag, String msg, Throwable throwable) {
        int level = LOG_LEVEL_WARN;
        if (sFileLogWriter != null) {
            sFileLogWriter.write(tag, msg, level, throwable);
        }

        if (level < sLogLevel) {
            return;
        }

        Log.w(tag, msg, throwable);
    }

    /**
     * Like the other forced variants, this writes the warning and all buffered lines to the file
     * right away.
     */
    public static void w(String tag, String msg, Throwable throwable, boolean force) {
        int level = LOG_LEVEL_WARN;
        if (sFileLogWriter != null) {
            sFileLogWriter.write(tag, msg, level, throwable, force);
        }

        if (level < sLogLevel) {
            return;
        }

        Log.w(tag, msg, throwable);
    }

}
