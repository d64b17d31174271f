/*
 * Runs a background loop that reports the video view's average download rate once a minute through
 * a QosReporter. Each pass builds a map with chan_id and avg_dr and hands it to reportBitRates. It
 * remembers the previous byte total so later passes report only the bytes loaded since the last
 * pass. The loop ends when setRunning(false) is called or the thread is interrupted.
 */
package com.renvavan.mediaplayer.sdk.lib.qos;

import com.renvavan.mediaplayer.sdk.lib.utils.log.ALog;
import com.renvavan.mediaplayer.sdk.lib.videoview.CNCVideoView;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class BitRateThread extends Thread {
    private CNCVideoView videoView;
    private QosReporter reporter;
    private long lastLoadedBytes = 0;
    /**
     * Volatile so that a setRunning call from another thread is seen by the loop.
     */
    private volatile boolean running = true;

    public BitRateThread(CNCVideoView videoView, QosReporter reporter) {
        this.videoView = videoView;
        this.reporter = reporter;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    @Override
    public void run() {
        while (running && !isInterrupted()) {
            Map<String, Object> map = new HashMap<>();
            map.put("chan_id", videoView.getUrl());
            //获取总下载量
            long totalDownLoadBytes = videoView.getTotalLoadedData();
            // A zero previous total means the first pass, or a pass where nothing was loaded yet.
            // It uses total bits over load cost in seconds: 750000 bytes in 3000 ms gives 6000000
            // / 3 = 2000000.000. Later passes use the bytes added since the last pass over 60 s:
            // an increase of 1500000 gives 200000.000.
            if (lastLoadedBytes == 0) {
                //第一次
                map.put("avg_dr", String.format(Locale.US, "%.3f", (videoView.getLoadCost() == 0 ? 0 : (totalDownLoadBytes * 8.0 / (videoView.getLoadCost() * 1.0 / 1000)))));
            } else if (totalDownLoadBytes > 0 && totalDownLoadBytes >= lastLoadedBytes) {
                //基于这个时间段内下载的平均速度
                //BPS：bits/秒
                map.put("avg_dr", String.format(Locale.US, "%.3f", (totalDownLoadBytes - lastLoadedBytes) * 8.0 / (60)));
            }
            // If no avg_dr was added, the map holds one entry. buildMessage then rejects it
            // because its size is not 2.
            reporter.reportBitRates(map, videoView.getContext());
            // Keeps this total so the next pass can take the difference.
            lastLoadedBytes = totalDownLoadBytes;
            try {
                // A 60 s sleep matches the 60 divisor in the per-interval rate above.
                Thread.sleep(1000 * 60);
            } catch (InterruptedException e) {
                ALog.i("BitRateThread", "InterruptedException");
                // An interrupt during the sleep ends the loop.
                break;
            }
        }
    }
}
