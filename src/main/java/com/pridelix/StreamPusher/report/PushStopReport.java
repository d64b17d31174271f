/*
 * Stats item for a push stop whose description is the given reason; a null reason prints as
 * "null".
 */
package com.pridelix.StreamPusher.report;

public class PushStopReport extends ReportItem {
    private final String reason;

    public PushStopReport(String reason) {
        this.reason = reason;
    }

    @Override
    protected String describe() {
        return reason;
    }
}
