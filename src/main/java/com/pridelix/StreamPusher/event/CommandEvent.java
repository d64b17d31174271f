/*
 * Command event whose no-duplicate form keeps at most one pending instance per id in a shared map;
 * markHandled frees the id again.
 */
package com.pridelix.StreamPusher.event;

import android.util.SparseArray;

/**
 * 推流命令。不允许重复的命令在处理开始(markHandled)之前，同 id 的新命令会被拒绝
 */
public class CommandEvent extends Event {
    /**
     * Shared across threads, so every access locks on it.
     */
    private static final SparseArray<CommandEvent> pending = new SparseArray<>();
    private final boolean allowDuplicate;

    private CommandEvent(int id, boolean allowDuplicate) {
        super(id);
        this.allowDuplicate = allowDuplicate;
    }

    public static CommandEvent obtain(int id, boolean allowDuplicate) {
        return new CommandEvent(id, allowDuplicate);
    }

    public static void markHandled(int id) {
        synchronized (pending) {
            pending.remove(id);
        }
    }

    @Override
    public boolean post() {
        if (!allowDuplicate) {
            synchronized (pending) {
                // If the id is still pending, the new command is rejected and nothing is posted;
                // an entry stays until markHandled, whatever super.post returns.
                if (pending.get(id) != null) return false;
                pending.put(id, this);
            }
        }
        return super.post();
    }
}
