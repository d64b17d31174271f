/*
 * Event created only through obtain with a numeric id, since the constructor is private.
 */
package com.pridelix.StreamPusher.event;

/**
 * 推流状态探针：更新 PushState 或通知录制状态
 */
public class ProbeBuilder extends Event {
    private ProbeBuilder(int id) {
        super(id);
    }

    public static ProbeBuilder obtain(int id) {
        return new ProbeBuilder(id);
    }
}
