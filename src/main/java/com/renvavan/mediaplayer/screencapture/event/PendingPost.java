/*
 * Pairs an event with the subscriber it is bound for while it waits in an AsyncPoster queue.
 */
package com.renvavan.mediaplayer.screencapture.event;

/**
 * 事件的封装
 */
public final class PendingPost{

    Event event;
    Subscriber subscriber;

    public PendingPost(Event event, Subscriber subscription) {
        this.event = event;
        this.subscriber = subscription;
    }
}
