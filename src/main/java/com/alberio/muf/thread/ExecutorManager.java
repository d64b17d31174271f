/*
 * Lazily creates two shared executors and hands tasks to them: a common pool for independent work
 * such as RequestManager's network calls, and a single-thread executor. Both methods are
 * synchronized, so each executor is created once even when first calls race. All threads come from
 * NamedThreadFactory.
 */
package com.alberio.muf.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExecutorManager {
    private static volatile ExecutorManager instance;
    private ExecutorService commonExecutor;
    private ExecutorService singleExecutor;

    private ExecutorManager() {
    }

    public static ExecutorManager getInstance() {
        if (instance == null) {
            synchronized(ExecutorManager.class) {
                if (instance == null) {
                    instance = new ExecutorManager();
                }
            }
        }

        return instance;
    }

    public synchronized void execute(Runnable thread) {
        if (this.commonExecutor == null) {
            // With an unbounded queue the pool never grows past 5 threads; the 20 cap and 60 ms
            // keep-alive never apply.
            this.commonExecutor = new ThreadPoolExecutor(5, 20, 60L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue(), new NamedThreadFactory("CommonFix"));
        }

        this.commonExecutor.execute(thread);
    }

    public synchronized void executeSingle(Runnable thread) {
        if (this.singleExecutor == null) {
            // With one thread and an unbounded queue, tasks run strictly one after another in
            // submission order.
            this.singleExecutor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue(), new NamedThreadFactory("CommonSingle"));
        }

        this.singleExecutor.execute(thread);
    }
}
