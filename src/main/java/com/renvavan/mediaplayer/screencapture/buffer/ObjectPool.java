/*
 * Keeps reusable objects in buckets keyed by an integer size, usually a capacity from
 * roundCapacity. acquire polls the bucket for that key and returns null when it is empty; release
 * offers an object back. Buckets are created on first use. When a cap is set, each bucket keeps at
 * most that many idle objects and further releases are not kept.
 */
package com.renvavan.mediaplayer.screencapture.buffer;

import android.util.Log;
import android.util.SparseArray;

import com.renvavan.mediaplayer.screencapture.utils.ALog;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class ObjectPool<T> {
    private SparseArray<Bucket> buckets;
    /**
     * -1 means there is no cap on idle items per bucket.
     */
    private int sMaxSize = -1;

    public ObjectPool() {
        buckets = new SparseArray<ObjectPool<T>.Bucket>();
    }

    public ObjectPool(int sMaxSize) {
        this.sMaxSize = sMaxSize;
        buckets = new SparseArray<ObjectPool<T>.Bucket>();
    }

    public int roundCapacity(int reqCapacity) {
        // Always the next multiple of 1024 strictly above the request: 1000 gives 1024, 4096 gives
        // 5120, and 0 gives 1024.
        return ((reqCapacity >>> 10) + 1) << 10;
    }

    public void clearAll() {
        Log.d("PoolArena", "clear ...");
        int tmp = sMaxSize;
        // With the cap at 0, each give made while clearing is refused, so the buckets end empty;
        // the cap is restored afterward. The loop walks a clone of the bucket array.
        sMaxSize = 0;
        SparseArray<Bucket> temp = buckets.clone();
        for (int i = 0; i < temp.size(); ++i) {
            Bucket temps = temp.valueAt(i);

            if (temps != null) {
                ALog.e("PoolArena", "PoolChunk is null");
                // 把PoolChunk中的 queues 进行了清理
                temps.clear();
            }
        }
        sMaxSize = tmp;
    }

    public void release(int sizeKey, T ele) {
        bucket(sizeKey).give(ele);
    }

    public T acquire(int sizeKey) {
        return bucket(sizeKey).take();
    }

    private Bucket bucket(int sizeKey) {
        synchronized (buckets) {
            Bucket bucket = buckets.get(sizeKey);
            if (bucket == null) {
                bucket = new Bucket();
                buckets.put(sizeKey, bucket);
            }
            return bucket;
        }
    }


    private class Bucket {
        private Queue<T> items;

        public Bucket() {
            // Items are held in a concurrent queue so take and give can run from different
            // threads; lookups in the SparseArray of buckets are synchronized on it.
            items = new ConcurrentLinkedQueue<T>();
        }

        public T take() {
            return items.poll();
        }

        public void give(T ele) {
            // Above the cap the object is not stored and is left for the garbage collector.
            if (sMaxSize != -1 && items.size() >= sMaxSize) {
                return;
            }

            items.offer(ele);
        }

        public void clear() {
            items.clear();
        }
    }
}
