/*
 * Base for event subscribers, with chainable filter and threadMode setters.
 */
package com.pridelix.StreamPusher.event;

import com.renvavan.mediaplayer.screencapture.event.Subscriber;

/**
 * 订阅一种推流事件(filter 填事件类名)；事件在 threadMode 指定的线程上交给 onEvent
 */
public abstract class EventSubscriber extends Subscriber {

    public EventSubscriber filter(String eventName) {
        setTag(eventName);
        return this;
    }

    public EventSubscriber threadMode(ThreadMode mode) {
        setThreadMode(mode);
        return this;
    }

    @Override
    public final void onEvent(com.renvavan.mediaplayer.screencapture.event.Event event) {
        // Casts to this package's Event, so any other event delivered here throws
        // ClassCastException.
        onEvent((Event) event);
    }

    public abstract void onEvent(Event event);
}
