package com.selrelor.svideo.record.helper;

/** 滤镜: 在 YUV 上调整, 预览(GL)与录制(编码前)用同一组参数 */
public enum TidalPatFilterType {
    NONE("原图", 1f, 0f, 0f, 0f, 1f),
    BLACK_WHITE("黑白", 1f, 0f, 0f, 0f, 0f),
    WARM("暖阳", 1f, 0.02f, -0.04f, 0.05f, 1.1f),
    COOL("清凉", 1f, 0f, 0.05f, -0.03f, 1f),
    BRIGHT("明亮", 1.1f, 0.04f, 0f, 0f, 1.1f),
    FILM("胶片", 0.9f, 0.05f, -0.02f, 0.02f, 0.7f),
    VIVID("鲜艳", 1.05f, 0f, 0f, 0f, 1.4f);

    public final String title;
    /** 亮度倍数, 亮度偏移, U 偏移, V 偏移(0..1 单位), 饱和度 */
    public final float[] params;

    TidalPatFilterType(String title, float... params) {
        this.title = title;
        this.params = params;
    }
}
