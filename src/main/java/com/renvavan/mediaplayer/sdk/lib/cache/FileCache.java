/*
 * The base class for eviction policies that trim a cache directory on a background thread.
 * scheduleDelete queues a DeleteTask on a single-thread executor, so trims run one at a time in
 * submission order. Each task lists the directory and walks its files. For each file it asks the
 * subclass's isWithinLimit, given the running total size and count, whether the file may stay;
 * when it may not, the file is deleted along with its map file.
 */
package com.renvavan.mediaplayer.sdk.lib.cache;

import com.renvavan.mediaplayer.sdk.lib.utils.log.ALog;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class FileCache implements EvictionListener{

    /**
     * One worker thread for all tasks of this policy; after shutdown, submit throws
     * RejectedExecutionException.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Called once per file with the totals left after earlier deletions; returning false deletes
     * that file.
     */
    protected abstract boolean isWithinLimit(File file, long currentSize, int currentCount);

    /**
     * Returns at once; the Future is not kept, so an exception thrown during the trim does not
     * reach the caller.
     */
    @Override
    public void scheduleDelete(File directory) {
        executor.submit(new DeleteTask(directory));
    }

    private class DeleteTask implements Callable<Void> {

        private final File file;

        public DeleteTask(File directory) {
            this.file = directory;
        }


        @Override
        public Void call() throws Exception {
            return execute();
        }

        public Void execute() throws Exception {
            trimFile(file);
            return null;
        }
    }

    /**
     * For a file, runs CacheFiles.prepareFile on it and trims its parent directory; for a
     * directory, trims that directory's listing; null or nonexistent paths do nothing.
     */
    private void trimFile(File file) throws IOException {
        if (file != null && file.exists() && file.isFile()) {
            CacheFiles.prepareFile(file);
            List<File> files = CacheFiles.listFiles(file.getParentFile());
            trimToLimit(files);
        } else if (file != null && file.exists() && file.isDirectory()){
            List<File> files = CacheFiles.listFiles(file);
            trimToLimit(files);
        }
    }

    /**
     * Files are checked in the order listFiles returns them, so earlier entries go first. Example
     * with a count limit of 10 and 12 files: the first two are deleted, the count drops 12 → 11 →
     * 10, and the rest stay. A failed delete leaves the totals unchanged.
     */
    private void trimToLimit(List<File> files) {
        long currentSize = totalSize(files);
        int currentCount = files.size();
        for (File file : files) {
            if (!isWithinLimit(file, currentSize, currentCount)) {
                // Read before deleting, because a deleted file reports a length of 0.
                long size = file.length();
                if (file.delete()) {
                    File mapFile = CacheFiles.mapFileOf(file);
                    if (mapFile != null) {
                        mapFile.delete();
                    } else {
                        ALog.i("LruDiskCache", "Cache map file " + file + " is not exist");
                    }
                    currentSize -= size;
                    currentCount -= 1;
                    ALog.i("LruDiskCache", "Cache file " + file + " is deleted because it exceeds cache limit");
                } else {
                    ALog.e("LruDiskCache", "Error deleting file " + file + " for trimming cache");
                }
            }
        }
    }

    private long totalSize(List<File> files) {
        long size = 0;
        for (File file : files) {

            size += file.length();
        }
        return size;
    }

    /**
     * shutdownNow interrupts a running trim and drops any queued ones.
     */
    public void shutdown() {
        executor.shutdownNow();
    }
}
