/*
 * Singleton that only forwards subscriber registration to the shared EventBus2 instance.
 */
package com.pridelix.StreamPusher.event;

import com.renvavan.mediaplayer.screencapture.event.EventBus2;

public class EventBus {
    private static final EventBus instance = new EventBus();

    public static EventBus getInstance() {
        return instance;
    }

    public void register(EventSubscriber subscriber) {
        EventBus2.getInstance().register(subscriber);
    }
}
