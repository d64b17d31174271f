/*
 * Carries only the int type given at construction.
 */
package com.selrelor.svideo.record.bean;

/**
 * 从录制页改去选本地视频
 */
public class SelectSVideoBus {
    public int type;

    public SelectSVideoBus(int type) {
        this.type = type;
    }
}
