/*
 * Base of the stats items: stamps the creation time and renders as ClassName@time{description}.
 */
package com.pridelix.StreamPusher.report;

/**
 * 一条统计上报：describe() 给出写入统计日志的内容
 */
public abstract class ReportItem {
    /**
     * Set during construction, before any subclass constructor body runs.
     */
    public final long time = System.currentTimeMillis();

    protected abstract String describe();

    @Override
    public String toString() {
        return getClass().getSimpleName() + "@" + time + "{" + describe() + "}";
    }
}
