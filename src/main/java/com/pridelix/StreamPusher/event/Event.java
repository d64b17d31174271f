/*
 * Base for this SDK's events, adding a message and a data payload that can be set in chained
 * calls.
 */
package com.pridelix.StreamPusher.event;

/**
 * 推流 SDK 的事件：在播放器 SDK 的 EventBus2 上按类名分发，带一条消息和一个数据对象
 */
public class Event extends com.renvavan.mediaplayer.screencapture.event.Event {
    public String message = "";
    public Object data;

    protected Event(int id) {
        super(id);
        // The type is the simple class name, such as ErrorReporter, which EventSubscriber.filter
        // must match.
        setType(getClass().getSimpleName());
    }

    public Event message(String message) {
        this.message = message;
        return this;
    }

    public Event data(Object data) {
        this.data = data;
        return this;
    }
}
