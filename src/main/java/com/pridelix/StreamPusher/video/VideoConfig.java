/*
 * Holds the video capture and encoding settings shared by the capture, filter and encoder classes.
 * The PushConfig constructor derives the output size and copies the other values; lowLatency,
 * cropX, cropY and shareSurface keep their defaults there. The sps, pps and vps fields are filled
 * later by the encoder.
 */
package com.pridelix.StreamPusher.video;

import android.content.Context;

import com.pridelix.StreamPusher.PushConfig;
import com.pridelix.StreamPusher.camera.FocusHelper;
import com.pridelix.StreamPusher.sdk.SPManager;

public class VideoConfig
{
  /**
   * Parameter sets without start codes, written by the hardware encoder's trial encode.
   */
  public byte[] sps;
  public byte[] pps;
  public byte[] vps;
  public Context context;
  public SPManager.VideoResolution resolution = SPManager.VideoResolution.VIDEO_RESOLUTION_540P;
  public SPManager.VideoRatio ratio = SPManager.VideoRatio.RATIO_16_9;
  public int cropX = 0;
  public int cropY = 0;
  public int width = 0;
  public int height = 0;
  public int frameRate = 15;
  public boolean varFramerate = false;
  public int bitrate = 1048576;
  public int rotation = 90;
  public int cameraId = 0;
  public boolean cameraSource = true;
  public boolean cameraManualFocus;
  /**
   * 0 selects H.264 in the hardware encoder; any other value selects HEVC.
   */
  public int codecType;
  public boolean lowLatency = false;
  public boolean autoBitrate = false;
  public int softEncodeStrategy = 1;
  /** camera preview size, landscape as sensors deliver it */
  public int captureWidth = 0;
  public int captureHeight = 0;
  /** true: the surface encoder shares the preview view's EGL context */
  public boolean shareSurface = false;
  
  public VideoConfig(Context context, PushConfig config)
  {
    this.resolution = config.videoResolution;
    this.ratio = config.videoRatio;
    if (config.videoResolution == SPManager.VideoResolution.VIDEO_RESOLUTION_CUSTOM)
    {
      // A custom resolution supplies both sides directly.
      this.width = config.videoResolution.getWidth();
      this.height = config.videoResolution.getHeight();
    }
    else
    {
      // For preset resolutions the preset's width value becomes the height, and the width is
      // computed from the chosen ratio.
      this.height = config.videoResolution.getWidth();
      this.width = FocusHelper.calculateWidth(context, config.videoResolution, config.videoRatio);
    }
    this.context = context;
    this.frameRate = config.fps;
    this.varFramerate = config.varFramerate;
    this.bitrate = config.videoBitrate;
    this.rotation = config.reserved;
    this.cameraId = config.cameraId;
    this.cameraManualFocus = config.cameraManualFocus;
    this.codecType = config.encoderMode;
    this.autoBitrate = config.autoBitrate;
    this.cameraSource = config.cameraSource;
    this.softEncodeStrategy = config.softEncodeStrategy;
    // The longer side becomes captureWidth, e.g. width 540 and height 960 give a 960 x 540 capture
    // size.
    this.captureWidth = Math.max(this.width, this.height);
    this.captureHeight = Math.min(this.width, this.height);
  }
  
  public VideoConfig() {}
}
