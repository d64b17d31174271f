/*
 * Singleton publish/subscribe hub: subscribers are grouped by tag, and post hands each event to
 * every subscriber whose tag equals the event's type, either inline or through one of two posters
 * chosen by the subscriber's thread mode. Each thread keeps its own queue, so posts made during a
 * delivery on that thread wait their turn instead of recursing. postSticky adds a per-id gate that
 * refuses a new event while an earlier one with the same id is still unexpired.
 */
package com.renvavan.mediaplayer.screencapture.event;

import android.os.Looper;
import android.os.SystemClock;

import com.renvavan.mediaplayer.screencapture.utils.ALog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventBus2 {

    /**
     * Per-thread state, so posters on different threads never share a queue or posting flag.
     */
    private final ThreadLocal<PostingState> postingStates = new ThreadLocal<PostingState>() {
        @Override
        protected PostingState initialValue() {
            return create();
        }

        protected PostingState create() {
            return new PostingState();
        }
    };

    /**
     * {@link Event} 的tag -> {@link Subscriber} 集合.
     */
    private final Map<String, CopyOnWriteArrayList<Subscriber>> subscriptions = new HashMap<String, CopyOnWriteArrayList<Subscriber>>();
    /**
     * Five-thread pool for MULTI subscribers; SINGLE subscribers use the one-thread poster, which
     * runs their callbacks one at a time in queue order.
     */
    private final AsyncPoster asyncPoster;
    private final AsyncPoster singleThreadPoster;
    private final Map<Object, Event> stickyEvents = new ConcurrentHashMap<Object, Event>();
    private static volatile EventBus2 instance;

    private EventBus2() {
        this.asyncPoster = new AsyncPoster(this);
        this.singleThreadPoster = new SingleThreadPoster(this);
    }

    /**
     * Double-checked locking; the volatile field makes the constructed instance visible to threads
     * that skip the lock.
     */
    public static EventBus2 getInstance() {
        if (instance == null) {
            synchronized (EventBus2.class) {
                if (instance == null) {
                    instance = new EventBus2();
                }
            }
        }
        return instance;
    }

    // 迭代发送事件到订阅者
    private boolean postToSubscribers(Event event, PostingState postingState) {
        CopyOnWriteArrayList<Subscriber> subscriptions;
        // The map is a plain HashMap guarded by its own monitor; the returned list can be iterated
        // outside the lock while register or unregister change it.
        synchronized (this.subscriptions) {
            subscriptions = this.subscriptions.get(event.type);
        }
        if (subscriptions == null || subscriptions.isEmpty()) {
            ALog.d("EventBus", "No subscribers registered for event " + event.type);
            return false;
        }
        // Iterates a snapshot, so subscribers added or removed during delivery do not affect this
        // pass.
        for (Subscriber subscriber : subscriptions) {
            postingState.event = event;
            postingState.subscriber = subscriber;
            try {
                AsyncPoster asyncPoster = null;
                Subscriber.ThreadMode threadMode = subscriber.getThreadMode();

                switch (threadMode) {
                    case POSTING:
                        // An exception thrown here stops delivery to the remaining subscribers and
                        // propagates out of post; events still queued on this thread wait for its
                        // next post.
                        subscriber.onEvent(event);
                        break;
                    case MULTI:
                        asyncPoster = this.asyncPoster;
                        asyncPoster.enqueue(subscriber, event);
                        break;
                    case SINGLE:
                        asyncPoster = this.singleThreadPoster;
                        asyncPoster.enqueue(subscriber, event);
                        break;
                }
            } finally {
                postingState.event = null;
                postingState.subscriber = null;
            }
        }
        return true;
    }

    public Event getStickyEvent(Object eventType) {
        synchronized (stickyEvents) {
            return stickyEvents.get(eventType);
        }
    }

    /**
     * 发布事件
     */
    public void post(Event event) {
        PostingState postingState = postingStates.get();
        List<Event> eventQueue = postingState.eventQueue;
        eventQueue.add(event);
        // A nested post from inside a POSTING callback only queues the event, and the outer loop
        // delivers it after the current one. For example, if A's handler posts B, B goes out once
        // A has reached every subscriber.
        if (!postingState.isPosting) {
            postingState.isMainThread = Looper.getMainLooper() == Looper.myLooper();
            postingState.isPosting = true;
            try {
                while (!eventQueue.isEmpty()) {
                    Event myEvent = eventQueue.remove(0);
                    postToSubscribers(myEvent, postingState);
                }
            } finally {
                postingState.isPosting = false;
                postingState.isMainThread = false;
            }
        }
    }

    /**
     * 订阅其所需要处理的事件
     *
     * @param subscriber 订阅者对象
     */
    public void register(Subscriber subscriber) {
        synchronized (subscriptions) {
            if (subscriber == null) {
                return;
            }
            // Keyed by the tag at register time, so changing the tag before unregister leaves the
            // subscriber under the old key. Registering the same subscriber twice makes it receive
            // each event twice.
            CopyOnWriteArrayList<Subscriber> subscriptions = this.subscriptions.get(subscriber.getTag());
            if (subscriptions == null) {
                subscriptions = new CopyOnWriteArrayList<Subscriber>();
                this.subscriptions.put(subscriber.getTag(), subscriptions);
            }
            ALog.d("EventBus","register "  + subscriber + ", list size " + subscriptions.size());
            subscriptions.add(subscriber);
        }
    }

    /**
     * 取消订阅
     *
     * @param subscriber 订阅者对象
     */
    public void unregister(Subscriber subscriber) {
        synchronized (subscriptions) {
            if (subscriber == null) {
                return;
            }
            CopyOnWriteArrayList<Subscriber> subscriptions = this.subscriptions.get(subscriber.getTag());
            if (subscriptions != null) {
                subscriptions.remove(subscriber);
                // Removes a list once it is empty, so the map keeps no keys for tags without
                // subscribers.
                if (subscriptions.isEmpty()) {
                    this.subscriptions.remove(subscriber.getTag());
                }
            }
        }
    }

    /**
     * 发布限期事件
     *
     * @param event 事件的金额参数，其中，{@link Event#id 是事件的id标识} {@link Event#expired
     *              是事件的过期时间}
     */
    public boolean postSticky(Event event) {
        synchronized (stickyEvents) {
            // Reentrant: getStickyEvent locks the monitor this thread already holds, so the check
            // and the replace are atomic against other postSticky calls.
            Event old = getStickyEvent(event.id);// 先获取该事件
            // 如果存在且过期时间大于当前系统时间，则返回false，不能发布事件
            if (old != null && old.expired > SystemClock.elapsedRealtime()) {
                return false;
            }
            // 新事件， 或者是老事件，事件已经过期。
            stickyEvents.put(event.id, event);
        }
        // Delivery runs outside the lock, so slow POSTING subscribers do not hold up other sticky
        // posts.
        post(event);
        return true;
    }

    static final class PostingState {
        final List<Event> eventQueue = new ArrayList<Event>();
        boolean isPosting;
        boolean isMainThread;
        Subscriber subscriber;
        Event event;
    }
}
