/*
 * Holds the settings one encoder is built from: output size and crop rectangle, frame rate,
 * bitrate, quality, a mode index, an overlay flag and the SPS/PPS bytes that VideoHwEncoder fills
 * in after probing the codec. The two-argument constructor copies the record settings and derives
 * the frame size from the chosen resolution and the screen's aspect ratio.
 */
package com.renvavan.mediaplayer.screencapture.encoder;

import android.content.Context;
import android.graphics.Point;

import com.renvavan.mediaplayer.screencapture.RecordConfig;
import com.renvavan.mediaplayer.screencapture.bean.PositionBean;
import com.renvavan.mediaplayer.screencapture.screenrecord.DisplayUtils;
import com.renvavan.mediaplayer.screencapture.sdk.SPManager;

public class EncoderConfig {

    public int index;
    public Context context;
    public PositionBean position;
    public SPManager.VideoResolution resolution = SPManager.VideoResolution.VIDEO_RESOLUTION_540P;
    public int offsetX = 0;
    public int offsetY = 0;
    public int width = 0;
    public int height = 0;
    public int frameRate = 15;
    public boolean mirror = false;
    /**
     * Passed to MediaFormat.KEY_BIT_RATE and to the "video-bitrate" parameter, so it is in bits
     * per second.
     */
    public int bitrate = 1024 * 1024;
    public int quality = 90;
    public boolean useHardware = false;
    public boolean useOverlay = false;

    /**
     * sps and pps stay null until VideoHwEncoder.searchSpsPps finds both; they hold the NAL bodies
     * without the 4-byte start code.
     */
    public boolean autoBitrate;
    public byte[] sps;
    public byte[] pps;

    public EncoderConfig() {
        position = null;
    }

    public EncoderConfig(Context context, RecordConfig recordConfig) {
        resolution = recordConfig.videoResolution;
        Point point = DisplayUtils.getScreenSize(context);
        // The resolution value fixes the short side and the other side takes the screen's
        // long/short ratio, rounded down to even. With value 540 on a 720x1600 screen, height is
        // 540 and width is 540*1600/720 = 1200.
        if (recordConfig.videoOrientation == 0) {
            height = recordConfig.videoResolution.getResolutionValue();
            if (point.y > point.x) {
                width = ((height * point.y) / point.x) / 2 * 2;
            } else {
                width = ((height * point.x) / point.y) / 2 * 2;
            }
        } else {
            width = recordConfig.videoResolution.getResolutionValue();
            if (point.y > point.x) {
                height = ((width * point.y) / point.x) / 2 * 2;
            } else {
                height = ((width * point.x) / point.y) / 2 * 2;
            }
        }
        this.context = context;
        this.frameRate = recordConfig.fps;
        this.bitrate = recordConfig.videoBitrate;
        this.quality = recordConfig.sequence;
        this.index = recordConfig.encoderMode;
        this.useOverlay = recordConfig.ready;

        // The rectangle covers the whole frame; VideoHwEncoder reads its width and height for the
        // codec size and buffer sizes.
        position = new PositionBean(0, 0, width, height);
    }
}
