/*
 * Shared machinery for kit loggers and the global logger: it registers one logger per kit, prints
 * to Logcat and appends lines to rotating log files. log chooses between printing with realLog and
 * queueing a file write with addToWrite. The write task finds the tag's current file in the static
 * curWriteLogFileMap, or creates one with createNextFile, and rolls over to a new file once a file
 * would pass 921600. Each new file is named from the engine start time, the tag and a per-tag
 * counter, and is added to a persisted list. The oldest entries of that list are handed to Engine
 * for upload once it grows past Constants.reportLevel.
 */
package com.alberio.muf.logging;

import android.text.TextUtils;
import android.util.Log;

import com.alberio.muf.MUFKit;
import com.alberio.muf.MUFLogLevel;
import com.alberio.muf.base.AppPaths;
import com.alberio.muf.base.Constants;
import com.alberio.muf.base.Engine;
import com.alberio.muf.base.UserDataStore;
import com.alberio.muf.exception.KitNotRegistException;
import com.alberio.muf.exception.RepeatCallException;
import com.alberio.muf.thread.ExecutorManager;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * 日志处理类的基类
 */
public abstract class BaseLogger {
    /**
     * Set only when the constructor registers a kit; KitLogger checks it before logging.
     */
    private volatile boolean               initSuccess          = false;
    /**
     * Static and keyed by tag, so it spans every logger; a key present with a null value means a
     * logger exists for that kit but no file has been opened yet.
     */
    private static volatile Map<String, File> curWriteLogFileMap   = new HashMap<String, File>();     // 打印日志之前需要先建文件，保存这些文件，以备在里面进行写文件，避免每次都要判断文件是否存在、大小、路径等等
    /**
     * 每个kit日志文件的自增序号
     */
    public static volatile Map<String, Integer> curLogCountMap = new HashMap<String, Integer>();
    /**
     * Directory for this logger's files; addToWrite reads it from the logger and uses
     * AppPaths.getLogDir when no logger is given.
     */
    volatile String       logRootDirectory;
    protected boolean     isWriteLog           = false;                  // 是否写日志文件
    protected boolean     isPrintLog           = true;
    public BaseLogger(Class<? extends MUFKit> kitClazz, MUFLogLevel logLevel)
            throws RepeatCallException, KitNotRegistException {
        // Checks run in order: engine enabled, class non-null, kit registered with Engine, then no
        // earlier logger under the same simple name; each failure throws.
        if (!Engine.isEnable()) {
            throw new KitNotRegistException();
        }
        if(kitClazz == null){
            GlobalLogger.logError("Kit class is null.");
            throw new KitNotRegistException("Kit class is null.");
        }
        if(Engine.isContainsKit(kitClazz)){
            if(!curWriteLogFileMap.containsKey(kitClazz.getSimpleName())){
                // 开启写文件模式时先建日志文件
                if (isWriteLog) {
                    createNextFile(AppPaths.getKitDir(),kitClazz.getSimpleName());
                } else {
                    // 标记该kit已创建过logger
                    curWriteLogFileMap.put(kitClazz.getSimpleName(), null);
                }
                this.initSuccess = true;
            }else{
                this.initSuccess = false;
                GlobalLogger.logError("Kit class has been create logger.Please do not create repeatedly.");
                // A second logger for a kit that already has an entry is refused, because the
                // static map outlives every logger instance.
                throw new RepeatCallException("Kit class has been create logger.Please do not create repeatedly.");
            }
        }else{
            throw new KitNotRegistException("Kit unregister, please register first.");
        }

    }
    protected final boolean isInitSuccess() {
        return initSuccess;
    }

    /**
     * 把日志级别转成字符串
     */
    protected static String levelToString(MUFLogLevel level) {
        // Gives the one-letter level used in each written line; any other level becomes "?".
        switch (level) {
            case VERBOSE:
                return "V";
            case DEBUG:
                return "D";
            case INFO:
                return "I";
            case WARN:
                return "W";
            case ERROR:
                return "E";
            default:
                return "?";
        }
    }

    /**
     * Printing and writing are independent, so a call can print, write, do both or do neither.
     */
    protected static void log(String tag, String msg, MUFLogLevel level, KitLogger logger,
            boolean printLog, boolean writeLog) {

        // 打印
        if (printLog) {
            realLog(tag, msg, level);
        }
        // 本地日志
        if (writeLog) {
            addToWrite(tag, msg, level, logger);
        }

    }

    /**
     * 在rootDirectory下创建一个新的日志文件，并设为levelKey当前写入的文件
     * 目录过短时返回null
     */
    private static File createNextFile(String rootDirectory, String levelKey) {
        //多线程同步
        synchronized (BaseLogger.class) {
                // 文件名：启动时间[yyyy-MM-dd_HHmmss.SSS]_levelKey_自增数字.log
            String saveDirectory = rootDirectory.trim();
            // A trimmed directory shorter than two characters, such as "/" or an empty string,
            // yields null, and addToWrite then skips the line.
            if (saveDirectory.length() < 2) {
                return null;
            }

            StringBuilder builder = new StringBuilder();
            if (!saveDirectory.endsWith("/")) {
                builder.append(rootDirectory);
                builder.append("/");
            } else {
                builder.append(saveDirectory);
            }
            // Example: directory /logs and tag Foo give /logs/<start time>_Foo_0.log on the first
            // call and _Foo_1.log on the next. The start time is the same for every file in a run,
            // so the counter keeps the names apart.
            builder.append(getNextFileName(levelKey));

            // Collapses doubled slashes, so a root that already ends in / does not produce //.
            String filePath = builder.toString().replaceAll("//","/");
            File nextFile = new File(filePath);
            File dir = nextFile.getParentFile();
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The upload list is updated only when the file is newly created, so reusing an
            // existing path does not count it twice.
            if (!nextFile.exists()) {
                try {
                    nextFile.createNewFile();
                    //有新文件生成时限定文件总数不超过最大限定个数
                    checkFileCount(nextFile.getAbsolutePath(), levelKey, levelKey+"_LOG_List");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // 更新当前日志文件
            if (curWriteLogFileMap.containsKey(levelKey)) {
                curWriteLogFileMap.remove(levelKey);
            }
            curWriteLogFileMap.put(levelKey, nextFile);
            System.out.println("createLogFile " + nextFile.getAbsolutePath());
            GlobalLogger.logDebug("createLogFile " + nextFile.getAbsolutePath());
            return nextFile;
        }
    }

    private static String getNextFileName(String kitName) {
        if(TextUtils.isEmpty(kitName)){
            return null;
        }
        Map<String, Integer> countMap = curLogCountMap;
        if (countMap != null){
            int count = 0;
            if (countMap.containsKey(kitName)){
                count = countMap.get(kitName);
            }
            countMap.put(kitName,count+1);
            String time = new SimpleDateFormat("yyyy-MM-dd_HHmmss.SSS").format(new Date(Engine.getStartTime()));
            return time + "_" + kitName + "_" + count + ".log";
        }
        return null;
    }

    /**
     * Keeps a persisted list of file paths under logKey, e.g. Foo_LOG_List. With
     * Constants.reportLevel 5 and a sixth path added, num is 1, so the oldest path at the list
     * head is removed and queued for upload, leaving 5; the shortened list is then saved back.
     */
    private static void checkFileCount(String filepath, String kitName, String logKey){
        UserDataStore userData = Engine.getUserData();
        LinkedList<String> resultList = userData.getList(logKey);
        if (!resultList.contains(filepath)) {
            resultList.add(filepath);
        }
        int size = resultList.size();
        if (size > Constants.reportLevel) {
            int num = size - Constants.reportLevel;
            //一次上报一个file，直到当前size == Constants.reportLevel
            for (int i = 0; i< num ; i++) {
                Engine.addDataToReport(Constants.uploadUrl, resultList.remove(),"muf-debug", kitName, false, true,false);
            }
        }
        userData.setList(logKey, resultList);
    }

    /**
     * Line timestamp with a two-digit year and milliseconds.
     */
    private static String getData(long timestamp) {
        return new SimpleDateFormat("yy-MM-dd HH:mm:ss.SSS").format(new Date(timestamp));
    }

    static void realLog(String tag, String msg, MUFLogLevel level){

        switch (level) {
            case VERBOSE:
                Log.v(tag, msg);
                break;
            case DEBUG:
                Log.d(tag, msg);
                break;
            case INFO:
                Log.i(tag, msg);
                break;
            case WARN:
                Log.w(tag, msg);
                break;
            case ERROR:
                Log.e(tag, msg);
                break;
            default:
                // Any level outside the five handled ones goes to Log.wtf.
                Log.wtf(tag, msg);
                break;
        }
    }

    static void addToWrite(final String tag, final String msg, final MUFLogLevel level,
            final KitLogger logger){

        // Nothing is written while the engine is disabled.
        if (!Engine.isEnable()) {
            return;
        }
        String writeDirectory = logger == null ? AppPaths.getLogDir() : logger.logRootDirectory;
        // The time is taken on the caller's thread, so the line shows when it was logged, not when
        // the queued write ran.
        final long timestamp = System.currentTimeMillis();
        final String out = writeDirectory;
        Runnable writeRunnable = new Runnable() {
            @SuppressWarnings("resource")
            @Override
            public void run() {
                StringBuilder logSB = new StringBuilder();
                logSB.append(getData(timestamp)).append(" ").append(levelToString(level))
                        .append(" ").append(tag).append(" ").append(msg);
                logSB.append("\n");
                // A single line longer than 921600 characters is dropped and not written.
                if (logSB.length() > 921600.0) {//每一条日志不能超过900k
                    return;
                }

                File file = null;
                // The key is the tag: the kit's simple name for a kit logger and MUF for the
                // global logger.
                if (curWriteLogFileMap.containsKey(tag)) {
                    file = curWriteLogFileMap.get(tag);
                } else {// 首次写
                    file = createNextFile(out,tag);
                }
                // A null here covers the null marker stored by the constructor; if the second
                // attempt also returns null, the directory is unusable and the line is skipped.
                if (file == null){
                    file = createNextFile(out,tag);
                }
                if (file != null) {
                    // Locks on the File object taken from the map, so writers that hold the same
                    // instance do not interleave lines.
                    synchronized (file) {//避免同一文件同时写产生的日志丢失
                        File currentFile = null;
                        // Example: a file of 921000 bytes and a 700-character line total 921700,
                        // which is above 921600, so the line starts a new file instead.
                        if ((file.length() + logSB.length()) > 921600.0) { // 控制每个文件大小
                            currentFile = createNextFile(out,tag);
                        } else {
                            currentFile = file;
                        }
                        // Recreates the file if it was deleted after it was opened.
                        if (!currentFile.exists()) {
                            currentFile = createNextFile(out,tag);
                        }
                        try {
                            // Opened in append mode for each line and closed right after, so no
                            // writer stays open between calls.
                            FileWriter fw = new FileWriter(currentFile, true);
                            fw.write(logSB.toString());// 直接append日志即可
                            fw.flush();
                            fw.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
        };
        // Global lines share ExecutorManager's single executor; kit lines use the logger's own
        // single thread, which keeps each kit's lines in order.
        if (logger == null) {
            ExecutorManager.getInstance().executeSingle(writeRunnable);
        } else {
            logger.thread.execute(writeRunnable);
        }
    }
}
