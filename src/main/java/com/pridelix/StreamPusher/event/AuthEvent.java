/*
 * Event for authentication results; obtain always builds a new instance.
 */
package com.pridelix.StreamPusher.event;

/**
 * 鉴权结果事件
 */
public class AuthEvent extends Event {
    private AuthEvent(int id) {
        super(id);
    }

    public static AuthEvent obtain(int id) {
        return new AuthEvent(id);
    }
}
