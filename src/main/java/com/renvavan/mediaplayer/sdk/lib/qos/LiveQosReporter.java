/*
 * Adds live-stream identity to every QoS message. After the common fields from QosReporter, it
 * appends an sdk_type of live_android and the sdk_ver value from getSdkVersion.
 */
package com.renvavan.mediaplayer.sdk.lib.qos;

import android.content.Context;

import java.util.Map;

public class LiveQosReporter extends QosReporter {
    private static LiveQosReporter instance;

    public LiveQosReporter(Context context) {
        super(context);
    }

    @Override
    protected void appendCommonFields(Map map, StringBuffer sb, String event, Context context) {
        super.appendCommonFields(map, sb, event, context);
        // Runs after the parent's fields, so these two pairs always follow net_type.
        sb.append('[').append("sdk_type").append(':').append("live_android").append(']');
        sb.append('[').append("sdk_ver").append(':').append(getSdkVersion()).append(']');
    }
}
