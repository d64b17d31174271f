/*
 * Adds video-on-demand seek reporting on top of QosReporter. reportEvent first forwards events to
 * the base reporter, letting PLAY_START through once per instance. Then, only while QoS is enabled
 * in the global settings, it builds a seek-start or seek-end message from the video view's state
 * and sends it through HttpReporter. Every message built here also carries sdk_type and sdk_ver
 * fields after the base fields.
 */
package com.renvavan.mediaplayer.sdk.lib.qos;

import android.content.Context;

import com.renvavan.mediaplayer.sdk.lib.settings.CNCGlobalSDKSetting;
import com.renvavan.mediaplayer.sdk.lib.utils.cnchttp.HttpReporter;
import com.renvavan.mediaplayer.sdk.lib.utils.log.ALog;
import com.renvavan.mediaplayer.sdk.lib.videoview.CNCVideoView;

import java.util.HashMap;
import java.util.Map;

/**
 * VOD QOS事件上报处理
 */
public class VodQosProcedure extends QosReporter {
    /**
     * Set by the first PLAY_START; later PLAY_START events are no longer passed to the base
     * reporter.
     */
    private boolean playStarted;
    public VodQosProcedure(Context context) {
        super(context);
    }


    /**
     * Sends a SEEKING_START message with type 2; reportFirstPacket below sends SEEKING_END with
     * type 4.
     */
    public void reportPlayStart(Map data, Context context) {
        HttpReporter.report(buildMessage(data, "SEEKING_START", context, 2),
            logger);
    }

    public void reportFirstPacket(Map data, Context context) {
        HttpReporter.report(buildMessage(data, "SEEKING_END", context, 4), logger);
    }

    @Override
    protected void appendCommonFields(Map data, StringBuffer sb, String path, Context context) {
        // Base fields go first; the extras follow in the same bracket form, e.g.
        // [sdk_type:full_android].
        super.appendCommonFields(data, sb, path, context);
        // add sdk type
        sb.append('[')
            .append("sdk_type")
            .append(':')
            .append("full_android")
            .append(']');
        sb.append('[')
            .append("sdk_ver")
            .append(':')
            .append(getSdkVersion())
            .append(']');
    }

    /**
     * Trace: the first PLAY_START passes the check, sets the flag and is forwarded; a second one
     * fails both halves and is dropped; any other event is always forwarded.
     */
    @Override
    public void reportEvent(String event, CNCVideoView playHandler) {
        // PLAY_START 只上报一次
        if(!event.equals("PLAY_START")||!playStarted) {
            if(event.equals("PLAY_START")&&!playStarted){
                playStarted = true;
            }
            super.reportEvent(event, playHandler);
        }
        // Checked after forwarding, so disabling QoS suppresses only the seek messages built
        // below.
        if(!CNCGlobalSDKSetting.getInstance().isEnableQos()) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        switch (event) {
        case "SEEKING_START":
            map.put("chan_id", playHandler.getUrl());
            map.put("seek_start_tm", playHandler.getSeekStartTime());
            this.reportPlayStart(map, playHandler.getContext());
            ALog.i("VODQosProcedure", "开始拖拽");
            break;
        case "SEEKING_END":
            map.put("chan_id", playHandler.getUrl());
            map.put("seek_end_tm", playHandler.getSeekEndTime());
            map.put("seek_amt_of_tm_cur_buf", playHandler.getCachedDuration());
            // Buffered data size is the sum of the video and audio cached bytes.
            map.put("seek_amt_of_data_tll_buf",
                (playHandler.getVideoCachedBytes() + playHandler.getAudioCachedBytes()));
            this.reportFirstPacket(map, playHandler.getContext());
            ALog.i("VODQosProcedure", "结束拖拽");
            break;
        default:
            break;
        }
    }

}
