/*
 * Appends timestamped log lines to rotating text files in a "Log" directory under the app's
 * storage directory. The directory is resolved lazily on first need and cached in logDir. log()
 * formats a line and, on first use, opens the newest existing file through openLogFile. It rolls
 * over through createNextLogFile when the line would push the current file past singleFileSize,
 * deleting the oldest file first when one more file would reach totalFileSize. Files are named
 * day-counter.txt, with a yyMMdd day and a counter that restarts at 0 each day.
 */
package com.renvavan.mediaplayer.screencapture.utils;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class FileLogger {

    private boolean writeEnabled = true;
    /**
     * Defaults are 10 MiB per file and 300 MiB in total, room for 30 full files.
     */
    private int singleFileSize = 10 * 1024 * 1024;
    private int totalFileSize = 10 * 1024 * 1024 * 30;

    private File    currentFile;
    private Context context;
    private String  fileName;
    private SimpleDateFormat dateFormat;
    private StringBuilder builder;
    private FileOutputStream outputStream;
    private String  logDir;

    public FileLogger(Context context) {
        this.context = context;
    }

    /**
     * Flushes after each write so every line is on disk at once. On an IOException the stream is
     * closed and set to null, and the next log() call reopens a file through openLogFile.
     */
    private void write(String data) {
        if (outputStream == null) return;
        try {
            outputStream.write(data.getBytes());
            outputStream.flush();
        } catch (IOException e) {
            if(outputStream != null){
                try
                {
                    outputStream.close();
                }
                catch (IOException e1)
                { }
                outputStream = null;
            }
        }
    }

    /**
     * Files are sorted by last-modified time in ascending order, so index 0 is the least recently
     * modified. Returns true only when a file was actually deleted.
     */
    private boolean deleteOldestFile(){
        if(null == logDir){
            logDir = getLogDir();
            if (null == logDir) {
                return false;
            }
        }

        File file = new File(logDir);
        if(file.isDirectory()){
            File[] lsFiles = FileUtils3.listFilesSorted(logDir);
            if(lsFiles.length > 0){
                return lsFiles[0].delete();
            }
        }
        return false;
    }

    /**
     * Reuses today's newest file, appending to it. Unlike createNextLogFile, it checks neither
     * free space nor total size and writes no header. It does not assign outputStream; log()
     * stores the returned stream.
     */
    private FileOutputStream openLogFile() throws FileNotFoundException {
        //check Depot Directory
        if(null == logDir){
            logDir = getLogDir();
            if (null == logDir) {
                return null;
            }
        }
        //get currentFile
        File[] logFiles = FileUtils3.listFilesSorted(logDir);
        String fileDay  = null;
        int    fileCnt  = 0;
        //if found, use the latest file
        if(null != logFiles && logFiles.length > 0){
            //split get the last name of the file
            String[] aPath = logFiles[logFiles.length-1].getAbsolutePath().split("/");
            String firstName = aPath[aPath.length -1];
            String onlyName = null;
            if(firstName != null){
                //filter file extension
                String[] onlyNameArray = firstName.split("\\.");
                if(onlyNameArray.length > 0){
                    onlyName = onlyNameArray[0];
                    //filter
                    String[] nameArray = onlyName.split("-");
                    if(nameArray.length >= 2){
                        fileDay = nameArray[0];
                        // The part after the first "-" must be a decimal integer for
                        // Integer.valueOf to parse it.
                        fileCnt = Integer.valueOf(nameArray[1]);
                    }
                }
            }
            SimpleDateFormat formatter = new SimpleDateFormat("yyMMdd");
            String dateStr = formatter.format(new Date());
            // If the newest file belongs to an earlier day, logging starts today's file at counter
            // 0; otherwise the same name is reopened and appended to.
            if(!dateStr.equals(fileDay)){
                fileDay = dateStr;
                fileCnt = 0;
            }
            fileName = fileDay + "-" + fileCnt + ".txt";

            if(null == fileName){
                return null;
            }
            currentFile = new File(logDir, fileName);
            File fileParent = currentFile.getParentFile();
            if(fileParent != null && !fileParent.exists() && !fileParent.mkdirs() ){
                return null;
            }
            return new FileOutputStream(currentFile, true);
        }
        // Reached when the directory has no files yet.
        return createNextLogFile();
    }

    /**
     * The next name comes from the last fileName: the same day adds one to the counter (counter 2
     * becomes 3), and a new day, or no name yet, restarts at 0.
     */
    private FileOutputStream createNextLogFile() throws FileNotFoundException {
        if(null == logDir){
            logDir = getLogDir();
            if (null == logDir) {
                return null;
            }
        }
        //insufficient space , stop writing to file
        if(FileUtils3.getDataAvailableSpace() <= 100 * 1024){  //小于100K
            // Disabling here makes log() return early from then on, until setWriteEnabled(true) is
            // called.
            writeEnabled = false;
            return null;
        }
        //check Depot Directory
        if(null == logDir){
            logDir = getLogDir();
            if (null == logDir) {
                return null;
            }
        }
        long totalSize = FileUtils3.getDirSize(logDir);
        //if a new single file would exceed the total size limit, delete the oldest file first
        if(totalSize + singleFileSize >= totalFileSize){
            if(!deleteOldestFile()){//if the deletion fails, the new file will not be generated
                return null;
            }
        }
        //resolve the file name again
        String fileDay  = null;
        int    fileCnt  = 0;
        String onlyName = null;
        if(null!=fileName){
            //filter file extension
            String[] onlyNameArray = fileName.split("\\.");
            if(onlyNameArray.length > 0){
                onlyName = onlyNameArray[0];
                //filter
                String[] nameArray = onlyName.split("-");
                if(nameArray.length >= 2){
                    fileDay = nameArray[0];
                    fileCnt = Integer.valueOf(nameArray[1]);
                }
            }
        }
        SimpleDateFormat formatter = new SimpleDateFormat("yyMMdd");
        String dateStr = formatter.format(new Date());
        if(dateStr.equals(fileDay)){
            fileCnt += 1;
        } else{
            fileDay = dateStr;
            fileCnt = 0;
        }
        fileName = fileDay + "-" + fileCnt + ".txt";
        if(null == fileName){
            return null;
        }
        currentFile = new File(logDir, fileName);
        File fileParent = currentFile.getParentFile();
        if(fileParent != null && !fileParent.exists() && !fileParent.mkdirs() ){
            return null;
        }

        //create
        outputStream = new FileOutputStream(currentFile, true);

        if(outputStream != null){
            // Device model, SDK level and release are written only to files created here, not to
            // files reopened by openLogFile.
            write(buildHeader());
        }

        return outputStream;
    }

    private String buildHeader() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("PHONE MODEL:").append(Build.MODEL).append("\r\n");
        stringBuilder.append("ANDROID SDK:").append(Build.VERSION.SDK).append("\r\n");
        stringBuilder.append("ANDROID RELEASE:").append(Build.VERSION.RELEASE).append("\r\n");
        stringBuilder.append("STREAMPUSH SDK VERSION:V1.1.1.20170315").append("\r\n");
        return stringBuilder.toString();
    }

    private String getLogDir() {
        //find a storage directory
        File storageDir = FileUtils3.getStorageDir(context);
        // Stays null only when no storage directory is found; callers treat null as "cannot log to
        // file".
        String sLogDir = null;
        if(null != storageDir){
            File outFile = new File(storageDir,"Log");
            if(!outFile.exists()){
                outFile.mkdir();
            }
            sLogDir = outFile.getAbsolutePath();
        }
        Log.i("ALog", "log location dir : " + sLogDir);
        return sLogDir;
    }

    public void setSingleFileSize(int size){
        // Values below 10 MiB are ignored, so the per-file limit can only be raised from its
        // default.
        if(size < (10 * 1024 * 1024)){
            return;
        }
        singleFileSize = size;
    }

    public void log(String strTag, String msg) {
        log(strTag, msg, null);
    }

    /**
     * Synchronized because the shared builder, dateFormat, stream and currentFile would race
     * between threads. Each record is date, thread, tag and message, separated by tabs and ended
     * by CRLF, followed by any stack trace.
     */
    public synchronized void log(String strTag, String msg, Throwable tr) {
        if (!writeEnabled) {
            return;
        }
        if (strTag == null || msg == null) {
            return;
        }
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS");
        }
        if(builder == null) {
            builder = new StringBuilder(0);
        }
        String dateStr = dateFormat.format(new Date(System.currentTimeMillis()));
        String threadInfo = String.valueOf(Thread.currentThread());
        builder.setLength(0);
        builder.append(dateStr + '\t');
        builder.append(threadInfo + '\t');
        builder.append(strTag + '\t');
        builder.append(msg + "\r\n");
        if (tr != null) {
            builder.append(Log.getStackTraceString(tr));
        }
        String text = builder.toString();
        if (outputStream == null) {
            try {
                outputStream = openLogFile();
            } catch (FileNotFoundException e) {
            }
        }
        //prevent log file size more than one record
        if (currentFile != null && text.length() + currentFile.length() >= singleFileSize) {
            try {
                outputStream = createNextLogFile();
            } catch (FileNotFoundException e) {
            }
        }
        if(outputStream != null){
            write(text);
        }

    }

    public void setWriteEnabled(boolean enabled) {
        writeEnabled = enabled;
    }

    public void setTotalFileSize(int size) {
        // Values below 100 MiB are ignored, so the total can be lowered from 300 MiB to no less
        // than 100 MiB.
        if(size < (100 * 1024 * 1024)){
            return;
        }
        totalFileSize = size;
    }


}
