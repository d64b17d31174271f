package com.selrelor.svideo.record.helper;

/** 录制时长档: 15 秒 / 长视频 */
public enum RecordTimeType {
    RECORD_TIME_15, RECORD_TIME_120
}
