/*
 * Static file helpers used by the logger: free-space queries through StatFs, choice of a storage
 * directory, recursive directory size, and listing a directory oldest-first by modification time.
 */
package com.renvavan.mediaplayer.screencapture.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

public class FileUtils3 {


    public static long getDataAvailableSpace()
    {
        File dataDir = Environment.getDataDirectory();
        StatFs statFs = new StatFs(dataDir.getPath());
        // Available bytes are block size times available blocks on the data partition; for
        // example, 4096 × 25 = 102400, exactly 100 KB, which createNextLogFile already treats as
        // too little.
        long blockSize = statFs.getBlockSize();
        long blockCount = statFs.getAvailableBlocks();
        return  (blockSize * blockCount);
    }
    
    public static synchronized long getAvailableSpace(String path)
    {
        StatFs statFs = new StatFs(path);
        long blockSize = statFs.getBlockSize();
        long blockCount = statFs.getAvailableBlocks();
        return  (blockSize * blockCount);
    }

    /**
     * Priority is given to the external files directory; otherwise the application's data directory is used
     * @param context
     * @return
     */
    public static File getStorageDir(Context context)
    {
        //Get the Cache directory
        if(null == context){
            return null;
        }
        String CachePath = null;
        // The app's external files directory is used when storage is mounted or not removable;
        // otherwise, or when that call returns null, the app's private data directory is used.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            final File file = context.getExternalFilesDir(null);
            if(null != file){
                CachePath = file.getPath();
            }
        }
        if(null == CachePath){
            CachePath = context.getApplicationInfo().dataDir;
        }

        if(null == CachePath){
            return null;
        }
        File rootFile = new File(CachePath);
        return rootFile;
    }

    /**
     * Sums file lengths recursively through subdirectories; a path that is not a directory gives
     * 0.
     */
    public static long getDirSize(String dirPath){
        long nDirSize = 0;
        File file = new File(dirPath);
        if(file.isDirectory()){
            File[] fileList = file.listFiles();
            for(int i = 0; i < fileList.length; i++){
                if(fileList[i].isDirectory()){
                    nDirSize += getDirSize(fileList[i].getPath());
                } else {
                    nDirSize += fileList[i].length();
                }
            }
        }
        return nDirSize;
    }

    /**
     * Returns null when the path is not a directory. Otherwise files are in ascending lastModified
     * order, so the oldest is first and the newest last.
     */
    public static File[] listFilesSorted(String dirPath){
        File file = new File(dirPath);
        if(!file.isDirectory()){
            return null;
        }
        File[] files = file.listFiles();
        Arrays.sort(files, new FileModifiedComparator());
        return files;
    }



    static class FileModifiedComparator implements Comparator {
        /**
         * Returns the sign of the long difference instead of casting it to int, because a large
         * time gap would overflow an int and give the wrong order.
         */
        public int compareByModified(File f1, File f2) {
            long diff = f1.lastModified() - f2.lastModified();
            if (diff > 0)
                return 1;
            else if (diff == 0)
                return 0;
            else
                return -1;
        }
        @Override
        public int compare(Object arg0, Object arg1) {
            return compareByModified((File)arg0, (File)arg1);
        }

        @Override
        public boolean equals(Object obj) {
            return true;
        }
    }
}
