/*
 * Event whose type is set to "ControlEvent", so it reaches subscribers tagged with that name;
 * instances are made only through create.
 */
package com.renvavan.mediaplayer.screencapture.event;

/**
 * 控制事件
 */
public class ControlEvent extends Event {

    private ControlEvent(int id) {
        super(id);
        super.setType(this.getClass().getSimpleName());
    }

    public static ControlEvent create(int id) {
        return new ControlEvent(id);
    }
}
