/*
 * A ReportItem for one flow-control event, holding the event type, a value string and the
 * configuration action, all fixed at construction.
 */
package com.pridelix.StreamPusher.stats;

import com.pridelix.StreamPusher.report.ReportItem;

/**
 * 推流过程中的流控统计：发生了什么(跳帧等)、取值、配置动作
 */
public class FlowEvent extends ReportItem {
    public enum EventType { SKIP }

    public enum ConfType { MODIFY }

    private final EventType type;
    private final String value;
    private final ConfType conf;

    public FlowEvent(EventType type, String value, ConfType conf) {
        this.type = type;
        this.value = value;
        this.conf = conf;
    }

    @Override
    protected String describe() {
        // Joins type, action and value with single spaces; a null field prints as "null" through
        // string concatenation.
        return type + " " + conf + " " + value;
    }
}
