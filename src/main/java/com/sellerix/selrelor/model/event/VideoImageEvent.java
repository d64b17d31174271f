/*
 * Holds one path string, stored as passed to the constructor.
 */
package com.sellerix.selrelor.model.event;

/**
 * 发布消息视频本地路径
 */
public class VideoImageEvent {
    public String path;
    public VideoImageEvent(String path) {
        this.path = path;
    }
}
