/*
 * Event of type "UniqueEvent" that, unless duplicates are allowed, can be posted only once per id
 * until remove clears that id from a process-wide registry.
 */
package com.renvavan.mediaplayer.screencapture.event;

import android.util.SparseArray;

import com.renvavan.mediaplayer.screencapture.utils.ALog;

/**
 * 唯一事件
 */
public class UniqueEvent extends Event {
    /**
     * Static, so the registry spans all instances; an entry stays until remove is called for its
     * id.
     */
    private static SparseArray<Event> uniqueEvents = new SparseArray<Event>();
    // 允许同类多个事件存在。
    public boolean allowDuplicate = false;

    private UniqueEvent(int id, boolean allowDuplicate) {
        super(id);
        super.setType(UniqueEvent.class.getSimpleName());
        this.allowDuplicate = allowDuplicate;
    }

    public static UniqueEvent create(int id, boolean allowDuplicate) {
        return new UniqueEvent(id, allowDuplicate);
    }

    public static void remove(int id) {
        synchronized (uniqueEvents) {
            uniqueEvents.remove(id);
        }
    }

    @Override
    public boolean post() {
        // Example: create(7, false).post() returns true, and a second create(7, false).post() logs
        // and returns false until remove(7). postLimited isn't overridden, so it skips this check.
        if (!allowDuplicate) {
            synchronized (uniqueEvents) {
                Event uniqueEvent = uniqueEvents.get(id);
                if (uniqueEvent != null) {
                    ALog.e("UserEvent", "excessive, event id : " + uniqueEvent.id);
                    return false;
                }
                uniqueEvents.put(id, this);
            }
        }
        EventBus2.getInstance().post(this);
        return true;
    }
}
