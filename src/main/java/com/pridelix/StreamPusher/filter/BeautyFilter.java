/*
 * Beauty filter that keeps a strength value fixed at construction and inherits all drawing from
 * BaseFilter.
 */
package com.pridelix.StreamPusher.filter;

import com.pridelix.StreamPusher.filter.base.BaseFilter;

/**
 * 美颜滤镜，也用来叠加水印图；强度 0..1 由构造参数给出
 */
public class BeautyFilter extends BaseFilter {
    private final float intensity;

    public BeautyFilter(float intensity) {
        this.intensity = intensity;
    }
}
