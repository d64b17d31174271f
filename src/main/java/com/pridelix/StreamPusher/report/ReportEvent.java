/*
 * Stats item for a feature being opened, closed or changed; type, value and action are fixed at
 * construction and described as type, action, value.
 */
package com.pridelix.StreamPusher.report;

/**
 * 功能开关/修改的统计：哪项功能(Type)、取值、动作(Action)
 */
public class ReportEvent extends ReportItem {
    public enum Type { FILTER, CAMERA, BEAUTY, RECORD, WATER, AUEFF, AUMIX }

    public enum Action { OPEN, CLOSE, MODIFY }

    public final Type type;
    public final String value;
    public final Action action;

    public ReportEvent(Type type, String value, Action action) {
        this.type = type;
        this.value = value;
        this.action = action;
    }

    @Override
    protected String describe() {
        // E.g. type BEAUTY, action MODIFY and value "5" give "BEAUTY MODIFY 5".
        return type + " " + action + " " + value;
    }
}
