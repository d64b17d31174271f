/*
 * Event with id 0 and no type of its own; callers set one.
 */
package com.renvavan.mediaplayer.screencapture.event;

public class PlainEvent extends Event {
    protected PlainEvent() {
        super(0);
    }
}
