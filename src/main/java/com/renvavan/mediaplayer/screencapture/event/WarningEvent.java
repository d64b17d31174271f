/*
 * Event whose type is "WarningEvent", so subscribers tagged with that name receive it; instances
 * are made through create.
 */
package com.renvavan.mediaplayer.screencapture.event;

/**
 * 警告事件
 */
public class WarningEvent extends Event {

    private WarningEvent(int id) {
        super(id);
        super.setType(WarningEvent.class.getSimpleName());
    }

    public static WarningEvent create(int id) {
        return new WarningEvent(id);
    }
}
