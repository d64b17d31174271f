/*
 * Buffers formatted log lines and appends them to text files in a Log folder under the app's
 * storage directory. write builds one tab-separated entry per message, opens the current file on
 * first use, and rotates to a new file when the next entry would reach the single-file limit. It
 * then hands the entry to bufferOrWrite, which holds up to 20 entries before writing them in one
 * go. Files are named from the date and an index, yyMMdd-N.txt: openTodayLogFile continues the
 * newest file if it is from today, and rotateLogFile starts the next index, deleting the oldest
 * file when the folder would reach the total limit. The buffers, file and stream are used only
 * from synchronized methods or from helpers they call.
 */
package com.renvavan.mediaplayer.sdk.lib.utils.log;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.renvavan.mediaplayer.screencapture.utils.FileUtils3;
import com.renvavan.mediaplayer.sdk.lib.settings.CNCGlobalSDKSetting;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;

public final class FileLogWriter {

    private Context context;

    // 写日志到文件

    /** 日志目录 */
    private String logDir = "";

    /** 日志文件名 */
    private String logFileName = "";

    /** 是否写日志到文件 */
    private boolean enabled = true;

    /** 单个文件大小 */
    private int maxSingleFileSize = 1024 * 100;

    /** 总文件大小 */
    private int maxTotalFileSize = 1024 * 100 * 30;

    /**
     * 等待写到文件的缓冲区。
     * 用于缓存日志，到一定数量再写文件。
     */
    private String[] pendingLines = new String[20];

    /**
     * Created on first write and reused; SimpleDateFormat is not thread-safe, and the synchronized
     * write keeps two threads from using it at once.
     */
    private SimpleDateFormat dateFormat = null;
    /**
     * Reused for every entry and emptied before the next one is built.
     */
    private StringBuilder  buffer = null;
    /**
     * File the stream appends to; stays null until a file has been opened, and until then write
     * skips the size check.
     */
    private File logFile = null;
    private FileOutputStream outputStream = null;
    /**
     * Number of filled slots in pendingLines, from 0 to 20.
     */
    private int pendingCount = 0;

    public FileLogWriter(Context context) {
        this.context = context;
    }

    public void setWriteToFile(boolean enabled) {
        this.enabled = enabled;
    }

    public void setSingleFileSize(int maxSingleFileSize) {
        // Values below 10 MB (10,485,760 bytes) are ignored, so the 102,400-byte default can only
        // be replaced by 10 MB or more.
        if(maxSingleFileSize < 1024 * 1024 * 10) return;
        this.maxSingleFileSize = maxSingleFileSize;
    }

    public void setTotalFileSize(int totalFileSize) {
        // Values below 100 MB are ignored; the default total is 3,072,000 bytes, thirty files of
        // 102,400.
        if(totalFileSize < 1024 * 1024 * 100) return;
        this.maxTotalFileSize = totalFileSize;
    }

    public final synchronized void write(String tag, String msg, int level) {
        write(tag, msg, level, null, false);
    }

    public final synchronized void write(String tag, String msg, int level, boolean force) {
        write(tag, msg, level, null, force);
    }

    public void write(String tag, String msg, int level, Throwable throwable) {
        write(tag, msg, level, throwable, false);
    }

    public synchronized void write(String tag, String msg, int level, Throwable throwable, boolean force) {
        if(!enabled) return;
        if (tag == null || msg == null) {
            return;
        }

        // Verbose and debug levels (0 and 1) are never written to the file.
        if (level < ALog.LOG_LEVEL_INFO) {
            return;
        }

        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US);
        }

        if (buffer == null) {
            buffer = new StringBuilder(0);
        }
        buffer.setLength(0);

        // 日志参数
        String time = dateFormat.format(new Date(System.currentTimeMillis()));
        String pid = String.valueOf(android.os.Process.myPid());
        String levelTag;
        switch (level) {
            case ALog.LOG_LEVEL_VERBOSE:
                levelTag = "verbose";
                break;
            case ALog.LOG_LEVEL_DEBUG:
                levelTag = "debug";
                break;
            case ALog.LOG_LEVEL_INFO:
                levelTag = "info";
                break;
            case ALog.LOG_LEVEL_WARN:
                levelTag = "warn";
                break;
            case ALog.LOG_LEVEL_ERROR:
                levelTag = "error";
                break;
            default:
                levelTag = "info";
                break;
        }

        // Each entry holds a prefix (live_android or full_android, depending on the global
        // setting), level, time, pid, tag and message separated by tabs, ending with a tab and a
        // newline, plus a stack trace on the following lines when a throwable is given.
        buffer.append(CNCGlobalSDKSetting.getInstance().isLive() ? "live_android" : "full_android"); // 标签
        buffer.append("\t" + levelTag + "\t"); // 级别
        buffer.append(time + "\t"); // 时间
        buffer.append(pid + "\t"); // 进程号
        buffer.append(tag + "\t"); // 日志标签
        buffer.append(msg + "\t\n"); // 日志信息

        if (throwable != null) {
            buffer.append(Log.getStackTraceString(throwable) + "\n");
        }

        String logInfo = buffer.toString();

        // The file is opened lazily on the first kept entry; if opening fails the stream stays
        // null and the next write tries again.
        if (outputStream == null) {
            try {
                outputStream = openTodayLogFile();
            } catch (FileNotFoundException e) {
                Log.e("FileLogUtil", "FileNotFoundException", e);
            }
        }

        // This check runs only once logFile has been set by an open. Rotation happens
        // before a line would push the file to the size limit or past it.
        if (logFile != null && logInfo.length() + logFile.length() >= maxSingleFileSize) {
            // Example: with the 102,400-byte limit, a 102,300-byte file and a 150-character entry
            // give 102,450, so a new file is started before this entry is buffered.
            try {
                outputStream = rotateLogFile();
            } catch (FileNotFoundException e) {
                ALog.e("FileLogUtil", "FileNotFoundException", e);
            }
        }
        // buffering log info to write into file
        bufferOrWrite(logInfo, force);
    }
    // buffer the line, or write all pending lines into the file when full or forced
    private synchronized void bufferOrWrite(String line, boolean writeNow) {
        // Entries are stored while fewer than 20 are pending and no write is forced; the 21st
        // entry, or any forced one, is written together with all pending entries in one write and
        // flush.
        if (pendingCount < pendingLines.length && !writeNow) {
            // 缓存到数量
            pendingLines[pendingCount] = line;
            ++pendingCount;
        } else {
            // 开始写入到文件
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < pendingCount; i++) {
                buffer.append(pendingLines[i]);
            }
            // With no open stream nothing is written and the pending entries stay in the array.
            if (outputStream == null) {
                return;
            } else {
                try {
                    buffer.append(line);
                    outputStream.write(buffer.toString().getBytes());
                    outputStream.flush();
                    // Reset only after a successful write, so after an IOException the pending
                    // entries are kept.
                    pendingCount = 0;
                } catch (IOException ioEx) {
                    // Closing and clearing the stream makes the next write open a file again.
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                            Log.e("FileLogUtil", "IOException", e);
                        }
                        outputStream = null;
                    }
                }
            }
        }
    }

    /** 删除最旧的日志文件 */
    private boolean deleteOldestLogFile() {
        // The directory is looked up on first use and cached in logDir.
        if (TextUtils.isEmpty(logDir)) {
            if (TextUtils.isEmpty(logDir = getLogDirectory())) {
                return false;
            }
        }

        // check log directory
        File logFile = new File(logDir);
        if (logFile.isDirectory()) {
            File[] files = FileUtils3.listFilesSorted(logDir);
            if (files != null && files.length > 0) {
                // This relies on FileUtils3.listFilesSorted returning files oldest first, so that
                // index 0 is the oldest.
                boolean result = files[0].delete();
                return result;
            }
        }
        return false;
    }

    /** 打开当前日志文件 */
    private FileOutputStream openTodayLogFile() throws FileNotFoundException {
        if (TextUtils.isEmpty(logDir)) {
            if ((logDir = getLogDirectory()) == null) {
                return null;
            }
        }

        // 获取最后一个日志文件的信息
        String lastLogFileDate = null;
        int lastLogFileIndex = 0;
        // The last entry of the sorted listing is taken as the newest log file.
        File[] files = FileUtils3.listFilesSorted(logDir);
        if (files != null) {
            if (files.length > 0) {
                String logPath = files[files.length - 1].getAbsolutePath();
                
                // 从文件名获取日志文件的日期和索引号
                String splits[] = logPath.split("/");
                String logDirName = splits[splits.length - 1];
                if (logDirName != null) {
                    // A name like D-3.txt splits into the date part D and the index 3.
                    String[] dirSplits = logDirName.split("\\.");
                    if (dirSplits.length > 0) {
                        String[] dateAndIndex = dirSplits[0].split("-");
                        if (dateAndIndex.length >= 2) {
                            lastLogFileDate = dateAndIndex[0];
                            lastLogFileIndex = Integer.valueOf(dateAndIndex[1]);
                        }
                    }
                }

                // 若当前日期与上个日志文件的日期不同，则使用今天的日期，索引号为0。
                String today = new SimpleDateFormat("yyMMdd", Locale.US).format(new java.util.Date());
                // Example: if the newest file is today's D-3.txt, it is reopened and appended to;
                // a file from any other day yields today's date with index 0.
                if (!today.equals(lastLogFileDate)) {
                    lastLogFileDate = today;
                    lastLogFileIndex = 0;
                }

                logFileName = lastLogFileDate + "-" + lastLogFileIndex + ".txt";
            } else {
                // An empty directory has no file to continue, so a new one is created through
                // rotation.
                return rotateLogFile();
            }
        }

        // When the listing returned null and no name was set earlier, there is no file to open.
        if (TextUtils.isEmpty(logFileName)) {
            return null;
        }

        logFile = new File(logDir, logFileName);
        File dirFile = logFile.getParentFile();
        if (dirFile != null && !dirFile.exists()) {
            if (!dirFile.mkdirs()) {
                return null;
            }
        }

        // Appending keeps earlier content when the same day's file is reopened.
        return new FileOutputStream(logFile, true);
    }


    /**
     * 创建一个新日志文件。其日期为今天的日期；若与上个日志文件同日，索引号加1
     * @return 输出流，若返回 null 则表示失败
     * @throws FileNotFoundException
     */
    private FileOutputStream rotateLogFile() throws FileNotFoundException {
        if (TextUtils.isEmpty(logDir)) {
            if (TextUtils.isEmpty(logDir = getLogDirectory())) {
                return null;
            }
        }

        // At 102,400 bytes of free space or less, file logging is switched off until
        // setWriteToFile(true) is called.
        if (FileUtils3.getDataAvailableSpace() <= (1024 * 100)) {
            // 磁盘空间不大于100KB。停止读写文件。
            enabled = false;
            return null;
        }

        // 若日志目录大小加上单个文件大小达到总大小，删除最旧的日志文件
        if (TextUtils.isEmpty(logDir)) {
            if (TextUtils.isEmpty(logDir = getLogDirectory())) {
                return null;
            }
        }

        // Example: with the defaults, a folder of 2,969,600 bytes plus 102,400 reaches the
        // 3,072,000 total, so the oldest file is deleted first; if that deletion fails, no new
        // file is opened.
        if (FileUtils3.getDirSize(logDir) + maxSingleFileSize >= maxTotalFileSize) {
            if (!deleteOldestLogFile()) {
                return null;
            }
        }

        // 读取最后的一个日志文件，获取其索引号
        String lastLogFileDate = null;
        int lastLogFileIndex = 0;

        // The index comes from the current logFileName, set by the last open or rotation, not from
        // the directory listing.
        if (!TextUtils.isEmpty(logFileName)) {
            String[] dirSplits = logFileName.split("\\.");
            if (dirSplits.length > 0) {
                String[] dateAndIndex = dirSplits[0].split("-");
                if (dateAndIndex.length >= 2) {
                    lastLogFileDate = dateAndIndex[0];
                    lastLogFileIndex = Integer.valueOf(dateAndIndex[1]);
                }
            }
        }

        // 若日期和上个日志相同，则索引号加1；否则使用今天的日期
        String today = new SimpleDateFormat("yyMMdd", Locale.US).format(new java.util.Date());
        // Same day: the index grows by one, so D-3.txt is followed by D-4.txt.
        if (today.equals(lastLogFileDate)) {
            lastLogFileDate = today;
            ++lastLogFileIndex;
        } else {
            lastLogFileDate = today;
        }

        logFileName = lastLogFileDate + "-" + lastLogFileIndex + ".txt";
        if (TextUtils.isEmpty(logFileName)) {
            return null;
        }

        logFile = new File(logDir, logFileName);
        File dirFile = logFile.getParentFile();
        if (dirFile != null && !dirFile.exists()) {
            if (!dirFile.mkdirs()) {
                return null;
            }
        }

        // The file is opened for appending, so an existing file of that name is extended rather
        // than cleared.
        return new FileOutputStream(logFile, true);
    }


    /** get current app log directory */
    private String getLogDirectory() {
        String logDirectory;

        // Returns the absolute path of a Log folder inside the storage directory, creating it when
        // missing, or null when no storage directory is available.
        File rootDir = FileUtils3.getStorageDir(context);
        if (rootDir != null) {
            File dir = new File(rootDir, "Log");
            if (!dir.exists()) {
                dir.mkdir();
            }
            logDirectory = dir.getAbsolutePath();
        } else {
            logDirectory = null;
        }
        Log.i("ALog", "log location dir : " + logDirectory);
        return logDirectory;
    }
}
