/*
 * EventBus message with a video path; VideoCropActivity posts one after a crop succeeds.
 */
package com.selrelor.svideo.record.bean;

/**
 * 录好/选好的小视频交给发布流程; type 1 发小视频, 2 提问附视频
 */
public class PublicSVideoBus {
    public int type;
    public String path;

    public PublicSVideoBus(int type, String path) {
        this.type = type;
        this.path = path;
    }
}
