/*
 * Error event type; its type string is the class name, which subscribers filter on.
 */
package com.pridelix.StreamPusher.event;

/**
 * 错误事件：交给 SPManager 的 OnErrorListener
 */
public class ErrorEvent extends Event {
    private ErrorEvent(int id) {
        super(id);
    }

    public static ErrorEvent obtain(int id) {
        return new ErrorEvent(id);
    }
}
