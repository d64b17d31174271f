/*
 * Builds QoS telemetry messages from a video view's playback events and sends each one through
 * HttpReporter with this reporter's LogRecorder. reportEvent covers play start, first packet,
 * first frame and buffering. reportPlayStop covers stops, and reportBitRates serves the periodic
 * bit-rate thread. Each path fills a map of event fields. buildMessage then checks that the map
 * holds exactly the expected number of entries and writes bracketed name:value pairs, common
 * fields first and event fields after. A per-instance counter numbers the messages and resets on
 * any stop that is not a pause.
 */
package com.renvavan.mediaplayer.sdk.lib.qos;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.renvavan.mediaplayer.sdk.lib.settings.CNCGlobalSDKSetting;
import com.renvavan.mediaplayer.sdk.lib.utils.cnchttp.HttpReporter;
import com.renvavan.mediaplayer.sdk.lib.utils.log.ALog;
import com.renvavan.mediaplayer.sdk.lib.utils.log.LogRecorder;
import com.renvavan.mediaplayer.sdk.lib.videoview.CNCVideoView;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class QosReporter {
    /**
     * One lock for every reporter instance. It guards the increment of each instance's own
     * eventIndex in appendCommonFields.
     */
    private static final Object counterLock = new Object();
    /**
     * Read once, when the class is loaded, from the global settings; it becomes part of clnt_id.
     */
    private static final String appId = CNCGlobalSDKSetting.getInstance().getAuthAppId();
    /**
     * Static, so all reporters share one session id in clnt_id. It stays empty until setSessionId
     * is called.
     */
    private static String sessionId = "";
    protected LogRecorder logger;
    private String sdkVersion = "";
    /**
     * Cached total RAM in GB; 0 means it has not been read yet, or the read failed.
     */
    private float totalMemGb = 0;
    /**
     * bufStartTime is set on BUFFERING_START and reused by BUFFERING_END. An end that arrives
     * without a start reports 0 or an earlier start time.
     */
    private long bufStartTime = 0, bufEndTime = 0;
    /**
     * Numbers the messages built by this instance. It is incremented in appendCommonFields and
     * reset to 0 by a non-pause stop.
     */
    private int eventIndex = 0;

    /**
     * Package-private, and creates the LogRecorder passed to every HttpReporter.report call.
     */
    QosReporter(Context context) {
        logger = new LogRecorder(context);
    }

    public static String getSessionId() {
        return sessionId;
    }

    public static void setSessionId(String sessionId) {
        QosReporter.sessionId = sessionId;
    }

    public void setLogEnabled(boolean z) {
        if (logger != null)
            logger.setEnabled(z);
    }

    /**
     * report qos messages
     */
    public void reportEvent(String err, CNCVideoView videoView) {
        // Sends nothing when QoS is disabled or when either argument is null.
        if (CNCGlobalSDKSetting.getInstance().isEnableQos() &&
                err != null && videoView != null) {
            Map<String, Object> map = new HashMap<>();

            // Maps the event name to a code; an unrecognised name keeps -1 and falls to the
            // default case.
            int event = -1;
            switch (err) {
                case "PLAY_START":
                    event = 0;
                    break;
                case "MEDIADATA_ARRIVE":
                    event = 1;
                    break;
                case "DECODE_TO_SHOW_FIRST":
                    event = 2;
                    break;
                case "BUFFERING_START":
                    event = 3;
                    break;
                case "BUFFERING_END":
                    event = 4;
                    break;
                case "BIT_RATES_REPORT":
                    event = 5;
                    break;
                case "PLAY_STOP":
                    event = 6;
                    break;
            }
            // Codes 5 and 6 send nothing here: bit rates go through reportBitRates and stops
            // through reportPlayStop.
            switch (event) {
                case 0:
                    map.put("chan_id", videoView.getUrl());
                    map.put("play_click_tm", System.currentTimeMillis());
                    reportPlayStart(map, videoView.getContext());
                    break;
                case 1:
                    map.put("chan_id", videoView.getUrl());
                    map.put("first_packet_arrive", System.currentTimeMillis());
                    reportFirstPacket(map, videoView.getContext());
                    break;
                case 2:
                    // fillFirstShow puts six fields and sends the message itself.
                    fillFirstShow(map, videoView);
                    break;
                case 3:
                    // Stored in the field so the matching BUFFERING_END can compute the stall
                    // length.
                    bufStartTime = System.currentTimeMillis();
                    map.put("chan_id", videoView.getUrl());
                    map.put("buf_start_tm", bufStartTime);
                    // Building this message samples CPU load, which blocks the calling thread for
                    // about 360 ms.
                    reportBufferingStart(map, videoView.getContext());
                    ALog.i("QosProcedure", "开始缓冲" + map);
                    break;
                case 4:
                    bufEndTime = System.currentTimeMillis();
                    map.put("chan_id", videoView.getUrl());
                    map.put("buf_start_tm", bufStartTime);
                    map.put("buf_end_tm", bufEndTime);
                    // Stall length in ms; a start at 1000 and an end at 3500 give 2500.
                    map.put("amt_of_tm_cur_buf", (bufEndTime - bufStartTime));
                    map.put("amt_of_data_tll_buf", videoView.getVideoCachedBytes() + videoView.getAudioCachedBytes());
                    // The smaller of the audio and video cached durations, which is the span both
                    // streams cover.
                    map.put("buf_period", Math.min(videoView.getAudioCachedDuration(), videoView.getVideoCachedDuration()));
                    reportBufferingEnd(map, videoView.getContext());
                    ALog.i("QosProcedure", "结束缓冲");
                    break;
                case 6:
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * err must be non-null, because a switch on a null String throws NullPointerException; only
     * "PLAY_STOP" sends anything. cause is compared with StopCause names when the message is
     * built.
     */
    public void reportPlayStop(String err, CNCVideoView videoView, String cause) {
        if (CNCGlobalSDKSetting.getInstance().isEnableQos() &&
                videoView != null && cause != null) {
            Map<String, Object> map = new HashMap<>();
            switch (err) {
                case "PLAY_STOP":
                    map.put("chan_id", videoView.getUrl());
                    map.put("play_stp_tm", System.currentTimeMillis());
                    map.put("play_stp_rsn", cause);
                    map.put("amt_of_data_tll_stop", videoView.getTotalLoadedData());
                    reportStop(map, videoView.getContext());
                    ALog.i("QosProcedure", cause);
                    break;
            }
        }
    }

    /**
     * QOS Report
     */
    private void reportPlayStart(Map map, Context context) {
        // The last argument is the exact number of map entries required: here chan_id and
        // play_click_tm.
        HttpReporter.report(buildMessage(map, "PLAY_START", context, 2), logger);
    }

    private void reportFirstPacket(Map map, Context context) {
        HttpReporter.report(buildMessage(map, "MEDIADATA_ARRIVE", context, 2), logger);
    }

    private void reportFirstShow(Map map, Context context) {
        // Requires the six fields that fillFirstShow puts.
        HttpReporter.report(buildMessage(map, "DECODE_TO_SHOW_FIRST", context, 6), logger);
    }

    /**
     * Public so that BitRateThread can call it; the map must hold exactly chan_id and avg_dr.
     */
    public void reportBitRates(Map map, Context context) {
        HttpReporter.report(buildMessage(map, "BIT_RATES_REPORT", context, 2), logger);
    }

    private void reportBufferingStart(Map map, Context context) {
        HttpReporter.report(buildMessage(map, "BUFFERING_START", context, 2), logger);
    }

    private void reportBufferingEnd(Map map, Context context) {
        // Requires the six fields that reportEvent puts for BUFFERING_END.
        HttpReporter.report(buildMessage(map, "BUFFERING_END", context, 6), logger);
    }

    private void reportStop(Map map, Context context) {
        // Requires chan_id, play_stp_tm, play_stp_rsn and amt_of_data_tll_stop.
        HttpReporter.report(buildMessage(map, "PLAY_STOP", context, 4), logger);
    }

    protected String buildMessage(Map map, String eventName, Context context, int size) {
        // Checks the entry count before anything else. Because appendCommonFields runs only after
        // these checks, a rejected map returns "" and does not advance eventIndex.
        if (map == null || map.isEmpty() || (map.size() != size)) {
            ALog.e("QosProcedure", "mMap == null || mMap.isEmpty() || mMap.size() != mMapSize");
            return "";
        }

        if (TextUtils.isEmpty(eventName) || context == null) {
            ALog.e("QosProcedure", "eventName == null || eventName.isEmpty() || context == null");
            return "";
        }

        StringBuffer sb = new StringBuffer();
        // Writes the common fields first, so every message starts with rpt_tm through net_type,
        // for example "[rpt_evnt:PLAY_START]".
        appendCommonFields(map, sb, eventName, context);
        //字段拼接
        switch (eventName) {
            case "PLAY_START":
                // The (long) cast unboxes the Long that callers stored from
                // System.currentTimeMillis; a missing key would throw NullPointerException here.
                sb.append('[').append("play_click_tm").append(':').append(formatTime((long) map.get("play_click_tm"), 1)).append(']');
                // The OS release is prefixed with "android_", and the manufacturer and model are
                // joined with no separator.
                String sys_info = "android_" + Build.VERSION.RELEASE;
                String dev_type = Build.MANUFACTURER + Build.MODEL;
                sb.append('[').append("sys_info").append(':').append(sys_info).append(']');
                sb.append('[').append("dev_type").append(':').append(dev_type).append(']');
                break;
            case "MEDIADATA_ARRIVE":
                sb.append('[').append("first_packet_arrive").append(':').append(formatTime((long) map.get("first_packet_arrive"), 1)).append(']');
                break;
            case "DECODE_TO_SHOW_FIRST":
                sb.append('[').append("first_show_tm").append(':').append(formatTime((long) map.get("first_show_tm"), 1)).append(']');
                sb.append('[').append("amt_of_data_tll_first_show").append(':').append(map.get("amt_of_data_tll_first_show")).append(']');
                sb.append('[').append("amt_of_tm_tll_first_show").append(':').append(map.get("amt_of_tm_tll_first_show")).append(']');
                sb.append('[').append("avg_dr").append(':').append(map.get("avg_dr")).append("bps").append(']');
                sb.append('[').append("dat_fl_info").append(':').append((String) map.get("dat_fl_info")).append(']');
                break;
            case "BIT_RATES_REPORT":
                sb.append('[').append("avg_dr").append(':').append(map.get("avg_dr")).append("bps").append(']');
                sb.append('[').append("total_adelay").append(':').append(map.get("total_adelay")).append(']');
                sb.append('[').append("total_vdelay").append(':').append(map.get("total_vdelay")).append(']');
                break;
            case "BUFFERING_START":
                sb.append('[').append("buf_start_tm").append(':').append(formatTime((long) map.get("buf_start_tm"), 1)).append(']');
                // CPU load is formatted with one decimal and a percent sign, for example "25.0%".
                sb.append('[').append("ld_of_cpu_at_cur_tm").append(':').append(String.format(Locale.US, "%.1f", getCpuLoad())).append("%]");
                // Used over total memory, with used = total − free: 4.0 GB total and 1.5 GB free
                // give "2.5GB/4.0GB".
                sb.append('[').append("mem_info_at_cur_tm").append(':').append(String.format(Locale.US, "%.1f", getTotalMemGb() - getFreeMemGb(context))).append("GB").append('/').append(String.format(Locale.US, "%.1f", getTotalMemGb())).append("GB]");
                sb.append('[').append("cur_app_use_mem_info_at_cur_tm").append(':').append(String.format(Locale.US, "%.1f", getAppUsedMemMb())).append("MB]");
                break;
            case "BUFFERING_END":
                sb.append('[').append("buf_start_tm").append(':').append(formatTime((long) map.get("buf_start_tm"), 1)).append(']');
                sb.append('[').append("buf_end_tm").append(':').append(formatTime((long) map.get("buf_end_tm"), 1)).append(']');
                sb.append('[').append("ld_of_cpu_at_cur_tm").append(':').append(String.format(Locale.US, "%.1f", getCpuLoad())).append("%]");
                sb.append('[').append("mem_info_at_cur_tm").append(':').append(String.format(Locale.US, "%.1f", getTotalMemGb() - getFreeMemGb(context))).append("GB").append('/').append(String.format(Locale.US, "%.1f", getTotalMemGb())).append("GB]");
                sb.append('[').append("cur_app_use_mem_info_at_cur_tm").append(':').append(String.format(Locale.US, "%.1f", getAppUsedMemMb())).append("MB]");
                sb.append('[').append("amt_of_data_tll_buf").append(':').append(map.get("amt_of_data_tll_buf")).append(']');
                sb.append('[').append("buf_period").append(':').append(map.get("buf_period")).append(']');
                break;
            // The seek cases only copy their keys from the map into the message.
            case "SEEKING_START":
                sb.append('[').append("seek_start_tm").append(':').append(formatTime((long) map.get("seek_start_tm"), 1)).append(']');
                break;
            case "SEEKING_END":
                sb.append('[').append("seek_end_tm").append(':').append(formatTime((long) map.get("seek_end_tm"), 1)).append(']');
                sb.append('[').append("seek_amt_of_tm_cur_buf").append(':').append(map.get("seek_amt_of_tm_cur_buf")).append(']');
                sb.append('[').append("seek_amt_of_data_tll_buf").append(':').append(map.get("seek_amt_of_data_tll_buf")).append(']');
                break;
            case "PLAY_STOP":
                sb.append('[').append("play_stp_tm").append(':').append(formatTime((long) map.get("play_stp_tm"), 1)).append(']');
                sb.append('[').append("play_stp_rsn").append(':').append(map.get("play_stp_rsn")).append(']');
                sb.append('[').append("amt_of_data_tll_stop").append(':').append(map.get("amt_of_data_tll_stop")).append(']');
                // Any stop reason other than the PLAY_PAUSE name resets the counter, so the next
                // message carries evnt_ind 1. A pause keeps the numbering going.
                if (!map.get("play_stp_rsn").equals(StopCause.PLAY_PAUSE.toString())) {
                    eventIndex = 0;
                }
                break;
            default:
                break;
        }
        return sb.toString();
    }

    /**
     * Classifies the active network as WIFI, 2G, 3G, 4G, the platform's subtype name, or
     * "unknown".
     */
    private String getNetType(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // No active network returns "unknown".
        if (info == null) {
            return "unknown";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return "2G";
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    return "3G";
                case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return "4G";
                default:
                    // Mobile subtypes not listed above report the name the platform gives them.
                    return info.getSubtypeName();
            }
        }
        return "unknown";
    }

    /**
     * Type 1 gives a 17-digit timestamp with milliseconds; any other type gives 14 digits. Both
     * use the default time zone, and a new formatter is created per call so no formatter instance
     * is shared.
     */
    private String formatTime(long time, int type) {
        SimpleDateFormat simpleDateFormat;
        if (type == 1) {
            simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US);
        } else {
            simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        }
        return simpleDateFormat.format(time);
    }

    protected void appendCommonFields(Map map, StringBuffer sb, String event, Context context) {
        // Each field is appended as [name:value]; subclasses may append more after calling this.
        sb.append('[').append("rpt_tm").append(':').append(formatTime(System.currentTimeMillis(), 1)).append(']');
        synchronized (counterLock) {
            // Pre-increment, so the first message after a reset or construction carries 1.
            sb.append('[').append("evnt_ind").append(':').append(++eventIndex).append(']');
        }
        sb.append('[').append("rpt_evnt").append(':').append(event).append(']');
        // The client id takes the form android_<appId>_<sessionId>.
        sb.append('[').append("clnt_id").append(':').append("android_").append(appId).append('_').append(getSessionId()).append(']');
        sb.append('[').append("chan_id").append(':').append(map.get("chan_id")).append(']');
        sb.append('[').append("net_type").append(':').append(getNetType(context)).append(']');
    }

    /**
     * Reads the aggregate line of /proc/stat twice, 360 ms apart. Load is the non-idle share of
     * the CPU time elapsed between the two reads, as a percentage.
     */
    public static float getCpuLoad() {
        String[] cpuInfos = readCpuStat();
        if (cpuInfos == null) {
            return 0;
        }
        float previousTotal = getTotalCpuTime(cpuInfos);

        float load = 0;

        try {
            long sleepTime = 360;
            // Blocks the caller. An interrupt is only printed, and the second sample is taken
            // early.
            Thread.sleep(sleepTime);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        String[] currentInfos = readCpuStat();

        if (currentInfos == null) {
            return 0;
        }

        float total = getTotalCpuTime(currentInfos);

        float totalDiff = total - previousTotal;

        // If the counters did not advance, the load stays 0.
        if (totalDiff > 0) {
            long idleDiff = getIdleCpuTime(currentInfos) - getIdleCpuTime(cpuInfos);
            // A total diff of 400 with an idle diff of 300 gives (400 − 300) × 100 / 400 = 25.0.
            load = (totalDiff - idleDiff) * 100 / totalDiff;
        }

        if (load < 0) {
            load = 0;
        }
        return load;
    }

    private float getFreeMemGb(Context context) {
        long memAvail = 0;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        memAvail = memoryInfo.availMem;
        // Converts available bytes to GB by dividing by 2^30; 1610612736 bytes gives 1.5.
        return memAvail * 1.0f / 1073741824;
    }

    private float getTotalMemGb() {
        // Reads the total once; later calls return the cached value.
        if (totalMemGb == 0) {
            long freMemKb = 0;
            try {
                FileReader fileReader = new FileReader("/proc/meminfo");
                BufferedReader bufio = new BufferedReader(fileReader, 8192);
                String line = bufio.readLine();
                // The first line of /proc/meminfo has the total in kB as its second
                // whitespace-separated token.
                freMemKb = Integer.valueOf(line.split("\\s+")[1]).intValue();
                bufio.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Converts kB to GB: 4194304 kB / 1048576 = 4.0. After a failed read this stays 0, so
            // the next call reads again.
            totalMemGb = freMemKb / (1024 * 1024.0f);
        }
        return totalMemGb;
    }

    public static float getAppUsedMemMb() {
        // This is the heap size the runtime currently holds (totalMemory), in MB. 67108864 bytes
        // gives 65536 KB, which is 64.0.
        return (float) ((Runtime.getRuntime().totalMemory() / 1024) / 1024.0);
    }

    private static long getTotalCpuTime(String[] cpuInfos) {
        long result = 0;
        // This condition amounts to non-null with at least nine tokens. A too-short or unparsable
        // line gives 0.
        if (cpuInfos != null && (cpuInfos == null || cpuInfos.length > 8)) {
            try {
                // The aggregate line starts "cpu" followed by two spaces, so split(" ") leaves an
                // empty token at index 1. Indices 2 to 8 are then user, nice, system, idle,
                // iowait, irq and softirq.
                result = Long.parseLong(cpuInfos[2])
                        + Long.parseLong(cpuInfos[3]) + Long.parseLong(cpuInfos[4])
                        + Long.parseLong(cpuInfos[6]) + Long.parseLong(cpuInfos[5])
                        + Long.parseLong(cpuInfos[7]) + Long.parseLong(cpuInfos[8]);
            } catch (NumberFormatException e) {
                ALog.e("QosProcedure", "getTotalCpuTime error", e);
            }
        }
        return result;
    }

    private static long getIdleCpuTime(String[] cpuInfos) {
        // Index 5 is the idle column of the aggregate cpu line.
        return Long.parseLong(cpuInfos[5]);
    }

    private static String[] readCpuStat() {
        // This default is returned if reading fails, and getTotalCpuTime counts it as 0.
        String[] cpuInfos = {""};

        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    new FileInputStream("/proc/stat")), 1000);
            // Only the first line is read: the aggregate for all CPUs.
            String load = reader.readLine();
            reader.close();
            cpuInfos = load.split(" ");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return cpuInfos;
    }

    protected String getSdkVersion() {
        // Computed once: "V1.7.3" becomes "1.7.3" after the leading V or v is removed.
        if (TextUtils.isEmpty(sdkVersion)) {
            sdkVersion = "V1.7.3";
            if (sdkVersion.startsWith("V") || sdkVersion.startsWith("v")) {
                sdkVersion = sdkVersion.substring(1);
            }
        }
        return sdkVersion;
    }

    private void fillFirstShow(Map map, CNCVideoView videoView) {
        map.put("chan_id", videoView.getUrl());
        // The first-frame time, and the bytes loaded by then.
        map.put("first_show_tm", System.currentTimeMillis());
        long dataTotalLoad = videoView.getTotalLoadedData();
        map.put("amt_of_data_tll_first_show", dataTotalLoad);
        long bit_rate = videoView.getBitRate();
        // With no positive bit rate the time-to-first-show is 0; otherwise it is bytes times 8
        // divided by bit rate, e.g. 500000 * 8 / 2000000 = 2.000.
        if (bit_rate <= 0) {
            map.put("amt_of_tm_tll_first_show", 0);
        } else {
            map.put("amt_of_tm_tll_first_show", String.format(Locale.US, "%.3f",
                    (dataTotalLoad * 8.0 / bit_rate)));
        }
        // Same formula as the first pass of BitRateThread: 750000 bytes over a 3000 ms load cost
        // gives 2000000.000. A load cost of 0 gives 0.000.
        map.put("avg_dr", String.format(Locale.US, "%.3f", (videoView.getLoadCost() == 0 ?
                0 : (dataTotalLoad * 8.0 / (videoView.getLoadCost() * 1.0 / 1000)))));

        // Builds "width,height-fps-audioCodec-videoCodec-sampleRateKHz", for example
        // "1280,720-25.000-aac-h264-44.100".
        map.put("dat_fl_info", new StringBuffer().append(videoView.getVideoWidth()).append(',')
                .append(videoView.getVideoHeight()).append("-").append(String.format(Locale.US, "%.3f"
                        , videoView.getMediaMetaEntry().getFps()))
                .append("-").append(videoView.getMediaMetaEntry().getAudioCodecName())
                .append("-").append(videoView.getMediaMetaEntry().getVideoCodecName()).append("-")
                .append(String.format(Locale.US, "%.3f",
                        (videoView.getMediaMetaEntry().getSampleRate() * 1.0 / 1000)))
                .toString());
        reportFirstShow(map, videoView.getContext());
        ALog.i("QosProcedure", "首次播放时刻");
    }

    /**
     * Hands any buffered log output to the recorder.
     */
    public void flush() {
        if (logger != null) logger.flush();
    }

    /**
     * Stop reasons passed as cause by name; buildMessage treats only PLAY_PAUSE as keeping the
     * event counter.
     */
    public enum StopCause {
        PLAY_STOP,
        PLAY_PAUSE,
        DATA_ERR,
        TIMEOUT,
        CLOSE
    }
}
