/*
 * Static logging entry for the framework itself, writing under the tag MUF. Its constructor throws
 * in every case, so callers use the static methods.
 */
package com.alberio.muf.logging;

import com.alberio.muf.MUFKit;
import com.alberio.muf.MUFLogLevel;
import com.alberio.muf.base.Constants;
import com.alberio.muf.base.Engine;

/**
 * 调用log的入口
 */
public class GlobalLogger extends BaseLogger {

    public GlobalLogger(Class<? extends MUFKit> kitClazz, MUFLogLevel logLevel) throws Exception {
        super(kitClazz, logLevel);
        throw new Exception("cannot be instantiated");
    }

    public static void logVerbose(String msg) {
        logAndWrite(msg, MUFLogLevel.VERBOSE);
    }


    public static void logInfo(String msg) {
        logAndWrite(msg, MUFLogLevel.INFO);
    }


    public static void logDebug(String msg) {
        logAndWrite(msg, MUFLogLevel.DEBUG);
    }


    public static void logWarning(String message) {
        logAndWrite(message, MUFLogLevel.WARN);
    }


    public static void logError(String message) {
        logAndWrite(message, MUFLogLevel.ERROR);
    }

    /**
     * 打印日志，并写入本地日志文件
     */
    private static void logAndWrite(String msg, MUFLogLevel level) {
        // File writing follows Constants.logEnabled alone; a message whose level value is below
        // Constants.logLevel's value is dropped before it is printed or written.
        boolean isWriteLog = false;

       if (!Constants.logEnabled) {
           isWriteLog = false;
       } else {
           isWriteLog = true;
       }
       if (Constants.logLevel.value() > level.value()){
           //日志未输出
           return;
       }

        // Files are written only when logging is enabled and the engine is running; otherwise the
        // line is only printed, so output still reaches Logcat before the engine starts.
        if (isWriteLog && Engine.isEnable()) {
            log("MUF", msg, level, null, true, isWriteLog);
        } else {
            realLog("MUF", msg, level);
        }
    }


}
