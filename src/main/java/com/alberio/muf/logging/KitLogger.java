/*
 * Per-kit logger that subclasses use to print and write lines tagged with the kit's simple name.
 * Its constructor registers the kit through the base class, points files at AppPaths.getKitDir and
 * creates a one-thread executor named after the kit. addToWrite uses that executor, so this kit's
 * file writes run in order. logAndWrite picks the level threshold and whether to write, then calls
 * the shared log.
 */
package com.alberio.muf.logging;

import android.util.Log;

import com.alberio.muf.MUFKit;
import com.alberio.muf.MUFLogLevel;
import com.alberio.muf.base.AppPaths;
import com.alberio.muf.base.Constants;
import com.alberio.muf.exception.KitNotRegistException;
import com.alberio.muf.exception.RepeatCallException;
import com.alberio.muf.thread.NamedThreadFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 场景kit专用日志类
 */
public abstract class KitLogger extends BaseLogger{
    private String               tag             = "";
    /**
     * 日志打印级别
     */
    protected MUFLogLevel curLevel;

    Class<? extends MUFKit> kitClazz;
    /**
     * Read by BaseLogger.addToWrite; one thread and an unbounded queue keep the queued writes in
     * call order.
     */
    ExecutorService thread;
    public KitLogger(Class<? extends MUFKit> kitClazz, MUFLogLevel level) throws KitNotRegistException, RepeatCallException {
        super(kitClazz, level);
        this.kitClazz = kitClazz;
        this.tag = kitClazz.getSimpleName();
        this.logRootDirectory = AppPaths.getKitDir();
        this.curLevel = level;
        NamedThreadFactory threadFactory = new NamedThreadFactory(kitClazz.getSimpleName() + "-log");
        thread = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(),threadFactory);
    }

    protected MUFLogLevel getLevel(){
        return curLevel;
    }

    /**
     * Takes effect only while Constants.logEnabled is false; otherwise the global level is used.
     */
    public void setLevel(MUFLogLevel level){
        curLevel = level;
    }

    protected void logVerbose(String msg) {
        logAndWrite(msg, MUFLogLevel.VERBOSE);
    }


    protected void logInfo(String msg) {
        logAndWrite(msg, MUFLogLevel.INFO);
    }


    protected void logDebug(String msg) {
        logAndWrite(msg, MUFLogLevel.DEBUG);
    }


    protected void logWarning(String message) {
        logAndWrite(message, MUFLogLevel.WARN);
    }


    protected void logError(String message) {
        logAndWrite(message, MUFLogLevel.ERROR);
    }

    /**
     * 打印日志，并写入本地日志文件
     */
    private void logAndWrite(String msg, MUFLogLevel level) {
        // A logger whose base registration did not succeed prints one error and drops the line.
        if (!isInitSuccess()) {
            Log.e("MUF", "this logger init error!!!!");
            return;
        }

        boolean isWriteLog = this.isWriteLog;
        // With global logging enabled, Constants.logLevel gates the line and file writing is
        // forced on; otherwise curLevel gates it and the isWriteLog field decides.
        if (Constants.logEnabled) {
            if (Constants.logLevel.value() > level.value()){
                //日志未输出
                return;
            }
            isWriteLog = true;
        } else {
            if (curLevel.value() > level.value()){
                //日志未输出
                return;
            }
        }

        // Printing follows isPrintLog, which stays true unless a subclass changes it.
        log(tag, msg, level, this, isPrintLog, isWriteLog);
    }


}
