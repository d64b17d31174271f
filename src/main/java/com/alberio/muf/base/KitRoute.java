/*
 * Describes the route to one kit class and owns a single-thread executor for each sending kit
 * name. Messages from one sender to this kit run one at a time in submission order, while
 * different senders use separate threads.
 */
package com.alberio.muf.base;

import android.text.TextUtils;

import com.alberio.muf.MUFKit;
import com.alberio.muf.logging.GlobalLogger;
import com.alberio.muf.thread.NamedThreadFactory;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class KitRoute {
    private Class kitClass;
    private String path;
    private ConcurrentMap<String, ExecutorService> threadPools;

    public static KitRoute create(Class<? extends MUFKit> cls, String url) {
        return new KitRoute(cls, url);
    }

    private KitRoute(Class<? extends MUFKit> cls, String url) {
        this.kitClass = cls;
        this.path = url;
        this.threadPools = new ConcurrentHashMap<>();
    }

    public Class getKitClass() {
        return this.kitClass;
    }

    public String getPath() {
        return this.path;
    }

    public ExecutorService getThreadPool(String fromName) {
        // Null or empty sender names give null instead of an executor.
        if (TextUtils.isEmpty(fromName)) {
            GlobalLogger.logError("getThreadPool error, kitName is empty.");
            return null;
        }

        if (this.threadPools.containsKey(fromName)) {
            return this.threadPools.get(fromName);
        } else {
            // The factory gets the name target-simple-name, "To", sender; a FooKit target reached
            // from Bar gives "FooKitToBar".
            NamedThreadFactory factory = new NamedThreadFactory(this.kitClass.getSimpleName() + "To" + fromName);
            // One core and one maximum thread with an unbounded queue: extra tasks wait in line
            // rather than being rejected, and the core thread does not time out by default.
            ThreadPoolExecutor nThreadPool = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue(), factory);
            this.threadPools.put(fromName, nThreadPool);
            return nThreadPool;
        }
    }
}
