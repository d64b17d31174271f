package com.selrelor.svideo.record.bean;

/**
 * 小视频发布完成, 关闭录制/选择页
 */
public class PublicSVideoFinishBus {
}
