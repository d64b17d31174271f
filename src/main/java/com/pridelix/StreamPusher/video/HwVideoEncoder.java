/*
 * Encodes raw I420 frames to H.264 or HEVC with an Android MediaCodec hardware encoder and hands
 * each encoded frame to the frame listeners. start creates the codec and installs an Output hook
 * on the processor that feeds a small frame queue. Each encodeFrame call takes one queued frame,
 * converts it to a semi-planar layout when the chosen color format needs that, submits it, drains
 * all ready output into one packet and filters that packet by NAL unit type. isReady runs a trial
 * encode to store the stream's parameter sets in the shared VideoConfig, and codecLock guards
 * codec creation and release.
 */
package com.pridelix.StreamPusher.video;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.pridelix.StreamPusher.BaseEncoder;
import com.pridelix.StreamPusher.media.MediaPacket;
import com.pridelix.StreamPusher.VideoProcessor.Output;
import com.pridelix.StreamPusher.event.ErrorReporter;
import com.renvavan.mediaplayer.screencapture.utils.ALog;

import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.ConcurrentLinkedQueue;

public class HwVideoEncoder extends BaseEncoder
{
  protected MediaCodec codec = null;
  protected MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
  protected VideoConfig config = null;
  /**
   * createCodec sets one of these flags for semi-planar color formats so encodeFrame converts each
   * frame first; releaseCodec clears both.
   */
  protected boolean useNv12 = false;
  protected boolean useNv21 = false;
  /**
   * Cached buffer arrays of the running codec; outputBuffers is fetched again whenever the codec
   * reports that its output buffers changed.
   */
  protected ByteBuffer[] inputBuffers = null;
  protected ByteBuffer[] outputBuffers = null;
  protected RandomAccessFile debugFile = null;
  /**
   * Filled by the Output hook installed in start and drained by encodeFrame; with a single writer
   * the hook keeps it at two frames at most.
   */
  protected ConcurrentLinkedQueue<MediaPacket> frameQueue = null;
  protected final Object codecLock = new Object();
  
  public HwVideoEncoder(VideoConfig config)
  {
    this.threadName = "VideoHwEncoder";
    this.config = config;
    this.frameQueue = new ConcurrentLinkedQueue<MediaPacket>();
  }
  
  /**
   * Returns 0 on success, or -1 after logging an IllegalStateException, so a codec in the wrong
   * state does not throw out of encodeFrame.
   */
  private int queueInputBuffer(int index, int offset, int size, long presentationTimeUs, int flags)
  {
    try
    {
      this.codec.queueInputBuffer(index, offset, size, presentationTimeUs, flags);
      return 0;
    }
    catch (IllegalStateException e)
    {
      ALog.e("VideoHwEncoder", "queueInputBuffer Exception ", e);
    }
    return -1;
  }
  
  /**
   * Returns the input buffer index, or -1 when the codec throws; callers only use indexes of 0 or
   * more, so -1 reads the same as "no buffer free".
   */
  private int dequeueInputBuffer(long timeoutUs)
  {
    try
    {
      return this.codec.dequeueInputBuffer(timeoutUs);
    }
    catch (IllegalStateException e)
    {
      ALog.e("VideoHwEncoder", "dequeueInputBuffer Exception ", e);
    }
    return -1;
  }
  
  /**
   * Walks every encoder that lists the given mime type, in MediaCodecList order, and returns the
   * first color format it reports that is also in the accepted list, so the codec's own order
   * decides the choice.
   */
  private int findSupportedColorFormat(String mime)
  {
    ALog.d("VideoHwEncoder", "getSupportedFormat ...");
    int[] supportedFormats = { 19, 21, 39, 20, MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar, 2141391872 };
    for (int i = 0; i < MediaCodecList.getCodecCount(); i++)
    {
      MediaCodecInfo mediaCodecInfo = MediaCodecList.getCodecInfoAt(i);
      if (mediaCodecInfo.isEncoder())
      {
        String[] types = mediaCodecInfo.getSupportedTypes();
        for (int j = 0; j < types.length; j++)
        {
          if (types[j].equalsIgnoreCase(mime))
          {
            ALog.d("VideoHwEncoder", "codec name: " + mediaCodecInfo.getName());
            MediaCodecInfo.CodecCapabilities caps = mediaCodecInfo.getCapabilitiesForType(mime);
            for (int i2 = 0; i2 < caps.colorFormats.length; i2++)
            {
              int colorFormat = caps.colorFormats[i2];
              ALog.d("VideoHwEncoder", "format " + colorFormat + ", 0x" + Integer.toHexString(colorFormat));
              for (int i3 = 0; i3 < supportedFormats.length; i3++)
              {
                if (colorFormat == supportedFormats[i3])
                {
                  ALog.d("VideoHwEncoder", "supported format " + colorFormat + ", 0x" + Integer.toHexString(colorFormat));
                  return colorFormat;
                }
              }
            }
          }
        }
      }
    }
    // Reached only when no matching encoder reports an accepted format; the first accepted entry
    // is then used without being checked.
    return supportedFormats[0];
  }
  
  private void releaseOutputBuffer(int index, boolean render)
  {
    try
    {
      this.codec.releaseOutputBuffer(index, render);
    }
    catch (IllegalStateException e)
    {
      ALog.e("VideoHwEncoder", "releaseOutputBuffer Exception ", e);
    }
  }
  
  /**
   * Pushes the same frame through the already started codec until both SPS and PPS appear, either
   * in the output format's csd buffers or as small output buffers, giving up after 3 seconds. On
   * success they are stored in config and true is returned.
   */
  private boolean searchSpsPps(byte[] input, int offset, int length)
  {
    ALog.d("VideoHwEncoder", "searchSPSandPPS offset: " + offset + ", length: " + length);
    ByteBuffer[] inputBuffers = this.codec.getInputBuffers();
    ByteBuffer[] outputBuffers = this.codec.getOutputBuffers();
    byte[] mPpsSps = new byte[128];
    long startUs = nowMicros();
    // One frame interval as the dequeue timeout, e.g. 15 fps gives 1000000 / 15 = 66666
    // microseconds.
    long timeoutUsec = 1000000L / this.config.frameRate;
    
    byte[] sps = null;
    byte[] pps = null;
    byte[] vps = null;
    long elapsedUs = 0L;
    while ((elapsedUs < 3000000L) && ((sps == null) || (pps == null)))
    {
      // The same input frame is queued again on every pass, so the encoder keeps getting data
      // until it emits its parameter sets.
      int inputIndex = dequeueInputBuffer(timeoutUsec);
      if (inputIndex >= 0)
      {
        ((Buffer) inputBuffers[inputIndex]).clear();
        inputBuffers[inputIndex].put(input, offset, length);
        queueInputBuffer(inputIndex, offset, length, nowMicros(), 0);
      }
      int index = this.codec.dequeueOutputBuffer(this.bufferInfo, timeoutUsec);
      // On an output format change the parameter sets are read from csd-0 (and csd-1 for H.264)
      // and the loop ends at once.
      if (index == -2)
      {
        MediaFormat mediaFormat = this.codec.getOutputFormat();
        if (this.config.codecType != 0)
        {
          // csd-0 holds VPS, SPS and PPS, separated by start codes
          ByteBuffer vpsb = mediaFormat.getByteBuffer("csd-0");
          
          // Drops the leading 4-byte start code and splits on the next two, e.g. capacity 83 = 4 +
          // VPS 24 + 4 + SPS 40 + 4 + PPS 7 gives vpsSps of 79 bytes, k = 24 for the VPS, s = 28,
          // k = 68 so the SPS is 40 bytes, final_k = 72 and the PPS is 79 - 72 = 7 bytes.
          byte[] vpsSps = new byte[vpsb.capacity() - 4];
          ((Buffer) vpsb).position(4);
          vpsb.get(vpsSps, 0, vpsSps.length);
          
          int k = 0;
          for (; (vpsSps[(k + 0)] != 0) || (vpsSps[(k + 1)] != 0) || (vpsSps[(k + 2)] != 0) || (vpsSps[(k + 3)] != 1); k++) {}
          vps = new byte[k];
          System.arraycopy(vpsSps, 0, vps, 0, k);
          int s = k + 4;
          for (k = s; (vpsSps[(k + 0)] != 0) || (vpsSps[(k + 1)] != 0) || (vpsSps[(k + 2)] != 0) || (vpsSps[(k + 3)] != 1); k++) {}
          sps = new byte[k - s];
          System.arraycopy(vpsSps, s, sps, 0, sps.length);
          int final_k = k + 4;
          pps = new byte[vpsSps.length - final_k];
          System.arraycopy(vpsSps, final_k, pps, 0, pps.length);
          break;
        }
        // For H.264, csd-0 is taken as the SPS and csd-1 as the PPS, each with its 4-byte start
        // code stripped.
        ByteBuffer spsb = mediaFormat.getByteBuffer("csd-0");
        ByteBuffer ppsb = mediaFormat.getByteBuffer("csd-1");
        sps = new byte[spsb.capacity() - 4];
        ((Buffer) spsb).position(4);
        spsb.get(sps, 0, sps.length);
        pps = new byte[ppsb.capacity() - 4];
        ((Buffer) ppsb).position(4);
        ppsb.get(pps, 0, pps.length);
        break;
      }
      if (index == -3) {
        outputBuffers = this.codec.getOutputBuffers();
      } else if (index >= 0)
      {
        int len = this.bufferInfo.size;
        // Only outputs under 128 bytes that start with 00 00 00 01 are parsed for parameter sets;
        // larger ones are released unread.
        if (len < 128)
        {
          outputBuffers[index].get(mPpsSps, 0, len);
          if ((len > 0) && (mPpsSps[0] == 0) && (mPpsSps[1] == 0) && (mPpsSps[2] == 0) && (mPpsSps[3] == 1))
          {
            int iTmp = 4;
            // Splits on start codes; the unit runs from iTmp to the next start code or the end.
            // Example: len 30 = 4 + SPS 14 + 4 + PPS 8: iTmp = 4, the scan stops at 18 so the SPS
            // is 14 bytes; then iTmp = 22, no start code is found, i becomes 30 and the PPS is 8
            // bytes.
            for (int i = 4; i < len; i = iTmp)
            {
              for (; (i + 3 < len) && ((mPpsSps[(i + 0)] != 0) || (mPpsSps[(i + 1)] != 0) || (mPpsSps[(i + 2)] != 0) || (mPpsSps[(i + 3)] != 1)); i++) {}
              if (i + 3 >= len) {
                i = len;
              }
              if ((mPpsSps[iTmp] & 0x1F) == 7)
              {
                sps = new byte[i - iTmp];
                System.arraycopy(mPpsSps, iTmp, sps, 0, sps.length);
              }
              else if ((mPpsSps[iTmp] & 0x1F) == 8)
              {
                pps = new byte[i - iTmp];
                System.arraycopy(mPpsSps, iTmp, pps, 0, pps.length);
              }
              else if ((mPpsSps[iTmp] & 0xFF) == 64)
              {
                vps = new byte[i - iTmp];
                System.arraycopy(mPpsSps, iTmp, vps, 0, vps.length);
              }
              else if ((mPpsSps[iTmp] & 0xFF) == 66)
              {
                sps = new byte[i - iTmp];
                System.arraycopy(mPpsSps, iTmp, sps, 0, sps.length);
              }
              else if ((mPpsSps[iTmp] & 0xFF) == 68)
              {
                pps = new byte[i - iTmp];
                System.arraycopy(mPpsSps, iTmp, pps, 0, pps.length);
              }
              iTmp = i + 4;
            }
          }
        }
        this.codec.releaseOutputBuffer(index, false);
      }
      elapsedUs = nowMicros() - startUs;
    }
    // Values are written to the shared config only when both SPS and PPS were found; a VPS is kept
    // only if one was seen.
    if ((sps != null) && (pps != null))
    {
      this.config.sps = sps;
      this.config.pps = pps;
      if (vps != null)
      {
        this.config.vps = vps;
        ALog.d("VideoHwEncoder", "search vps " + Base64.encodeToString(vps, 0, vps.length, 2));
      }
      ALog.d("VideoHwEncoder", "search sps " + Base64.encodeToString(sps, 0, sps.length, 2) + ", pps " + Base64.encodeToString(pps, 0, pps.length, 2));
      
      return true;
    }
    return false;
  }
  
  /**
   * Writes its result into the shared bufferInfo, which encodeFrame reads after each successful
   * call; returns -1 after logging if the codec throws.
   */
  private int dequeueOutputBuffer(long timeoutUs)
  {
    try
    {
      return this.codec.dequeueOutputBuffer(this.bufferInfo, timeoutUs);
    }
    catch (IllegalStateException e)
    {
      ALog.e("VideoHwEncoder", "dequeueOutputBuffer Exception ", e);
    }
    return -1;
  }
  
  /**
   * True when the named AVC encoder is installed; createCodec then feeds NV21 instead of NV12.
   */
  private boolean hasIttiamEncoder()
  {
    for (int i = 0; i < MediaCodecList.getCodecCount(); i++)
    {
      MediaCodecInfo mediaCodecInfo = MediaCodecList.getCodecInfoAt(i);
      if (mediaCodecInfo.isEncoder())
      {
        String[] types = mediaCodecInfo.getSupportedTypes();
        for (int j = 0; j < types.length; j++)
        {
          if ((types[j].equalsIgnoreCase("video/avc")) && 
            (mediaCodecInfo.getName().equalsIgnoreCase("OMX.ittiam.video.encoder.avc"))) {
            return true;
          }
        }
      }
    }
    return false;
  }
  
  @Override
  public synchronized boolean isReady()
  {
    try
    {
      // Returns false early on a runtime without MediaCodec.
      Class.forName("android.media.MediaCodec");
    }
    catch (ClassNotFoundException e)
    {
      ALog.i("VideoHwEncoder", "Phone does not support the MediaCodec API");
      return false;
    }
    boolean success = false;
    int size = this.config.width * this.config.height;
    
    byte[] buffer = new byte[size * 3 / 2];
    // searchSpsPps is fed this generated test frame, not the converted buffer.
    byte[] buffer2 = YuvConvertor.createTestFrame(size);
    YuvConvertor.nv12ToI420(buffer2, buffer, this.config.width, this.config.height);
    try
    {
      // Creates a codec only for the trial and releases it again; the side effect kept is the
      // parameter sets stored in config.
      createCodec();
      success = searchSpsPps(buffer2, 0, buffer2.length);
      releaseCodec();
    }
    catch (Exception e)
    {
      ALog.e("VideoHwEncoder", "Exception ", e);
    }
    return success;
  }
  
  @Override
  public synchronized void start()
  {
    ALog.d("VideoHwEncoder", "start ...");
    createCodec();
    if (this.codec == null) {
      return;
    }
    
    // Installed as the processor's output so incoming frames land in frameQueue; when two or more
    // are already waiting, the oldest is dropped and recycled first.
    Output out = new Output()
    {
      @Override
      public void write(MediaPacket mediaPacket)
      {
        if (HwVideoEncoder.this.frameQueue.size() > 1)
        {
          ALog.e("VideoHwEncoder", "Drop yuv frame !");
          MediaPacket p = HwVideoEncoder.this.frameQueue.poll();
          p.recycle();
        }
        HwVideoEncoder.this.frameQueue.offer(mediaPacket);
      }
    };
    if (this.processor != null) {
      this.processor.setOutput(out);
    }
    // Called only after the codec exists and the hook is set; when creation fails, start returns
    // without starting the base class.
    super.start();
  }
  
  @Override
  public synchronized void stop()
  {
    // The base class is stopped and the hook detached before the codec is released, so no new
    // frames arrive for a released codec.
    super.stop();
    if (this.processor != null) {
      this.processor.setOutput((Output) null);
    }
    releaseCodec();
    try
    {
      if (this.debugFile != null) {
        this.debugFile.close();
      }
      this.debugFile = null;
    }
    catch (Exception localException) {}
  }
  
  @Override
  protected void encodeFrame()
  {
    // A bitrate change from onBitrateChange is applied here on the encoding path through
    // setParameters, which needs API 19 or later.
    if (this.resetRequested)
    {
      if (Build.VERSION.SDK_INT >= 19)
      {
        Bundle params = new Bundle();
        params.putInt("video-bitrate", this.config.bitrate);
        this.codec.setParameters(params);
      }
      else
      {
        ALog.i("VideoHwEncoder", "Ignore adjust video bitrate,This functionality is only available on Android API 19+");
      }
      this.resetRequested = false;
    }
    MediaPacket yuv = this.frameQueue.poll();
    if (yuv == null)
    {
      try
      {
        // Sleeps 1 ms when no frame is waiting so repeated calls do not spin at full speed.
        Thread.sleep(1L);
      }
      catch (InterruptedException localInterruptedException) {}
      
      return;
    }
    if ((this.useNv21) || (this.useNv12))
    {
      // The converted copy has the same size as the I420 input; the original packet is recycled
      // and replaced by it.
      MediaPacket yuvNV21 = MediaPacket.obtain(yuv.getSize());
      if (this.useNv21) {
        YuvConvertor.convertI420ToNV21(yuv.getData(), yuvNV21.getData(), this.config.width, this.config.height);
      } else {
        YuvConvertor.convertI420ToNV12(yuv.getData(), yuvNV21.getData(), this.config.width, this.config.height);
      }
      yuvNV21.setSize(yuv.getSize());
      yuv.recycle();
      yuv = yuvNV21;
    }
    // Timeout -1 blocks until an input buffer is free.
    int inputIndex = dequeueInputBuffer(-1L);
    if (inputIndex >= 0)
    {
      ((Buffer) this.inputBuffers[inputIndex]).clear();
      this.inputBuffers[inputIndex].put(yuv.getData(), yuv.getOffset(), yuv.getSize());
      queueInputBuffer(inputIndex, yuv.getOffset(), yuv.getSize(), nowMicros(), 0);
    }
    yuv.recycle();
    // Every output buffer ready after this frame is appended into one packet of width * height
    // bytes.
    MediaPacket outputPacket = MediaPacket.obtain(this.config.width * this.config.height);
    byte[] buffer = outputPacket.getData();
    
    int len = 0;
    // The first dequeue blocks until output exists; the rest use timeout 0, so the loop stops as
    // soon as nothing more is ready and its last return code is checked below.
    int index = dequeueOutputBuffer(-1L);
    for (; index >= 0; index = dequeueOutputBuffer(0L))
    {
      ByteBuffer buf = this.outputBuffers[index];
      ((Buffer) buf).position(this.bufferInfo.offset);
      buf.get(buffer, len, this.bufferInfo.size);
      len += this.bufferInfo.size;
      releaseOutputBuffer(index, false);
    }
    if (index == -3) {
      this.outputBuffers = this.codec.getOutputBuffers();
    } else if (index == -2) {
      ALog.e("VideoHwEncoder", this.codec.getOutputFormat().toString());
    }
    outputPacket.setSize(len);
    // A call that produced no output bytes forwards nothing.
    if (len == 0)
    {
      ALog.e("VideoHwEncoder", "drop frame");
      return;
    }
    if ((buffer[0] == 0) && (buffer[1] == 0) && (buffer[2] == 0) && (buffer[3] == 1))
    {
      // For H.264 the type is the low 5 bits of the first unit header, e.g. 0x65 gives 5 (key
      // frame) and 0x67 gives 7. For HEVC, 0x26 gives (38 >> 1) & 0x3F = 19, mapped to 5, and 0x40
      // gives 32, mapped to 7.
      int type = buffer[4] & 0x1F;
      if (this.config.codecType != 0)
      {
        // HEVC unit types are mapped onto the H.264 values used below: parameter sets to 7,
        // IRAP pictures to 5, everything else to 1.
        int nalType = (buffer[4] >> 1) & 0x3F;
        type = ((nalType >= 32) && (nalType <= 34)) ? 7 : (((nalType >= 16) && (nalType <= 21)) ? 5 : 1);
      }
      // Packets that start with a parameter set are not forwarded.
      if ((type == 7) || (type == 8))
      {
        ALog.d("VideoHwEncoder", "SPS or PPS present in the stream.");
        return;
      }
      // While active is true, frames are dropped; the first key frame clears it, so listeners
      // always begin at a key frame.
      if (type == 5)
      {
        Log.d("VideoHwEncoder", "key frame");
        this.active = false;
      }
      if (this.active)
      {
        ALog.d("VideoHwEncoder", "waiting key frame");
        return;
      }
      // Packet type 1 marks a key frame and 0 any other frame; the timestamp comes from
      // elapsedMillis, not from the codec.
      outputPacket.type = (type == 5 ? 1 : 0);
      outputPacket.timestamp = elapsedMillis();
      // The secondary listener receives each packet before the main frame listener.
      if (this.secondaryListener != null) {
        this.secondaryListener.onFrame(outputPacket);
      }
      if (this.frameListener != null) {
        this.frameListener.onFrame(outputPacket);
      }
    }
    else
    {
      ALog.e("VideoHwEncoder", "NAL units are not preceeded by 0x00000001");
      ErrorReporter.obtain(3345).message("Video encoding failed").post();
    }
  }
  
  protected void createCodec()
  {
    ALog.d("VideoHwEncoder", "createCodec ...");
    // lastBitrate is set to the frame interval in milliseconds, e.g. 15 fps gives about 66.7.
    this.lastBitrate = (1000.0D / this.config.frameRate);
    ALog.d("VideoHwEncoder", "video interval: " + this.lastBitrate);
    // The color format is always probed against AVC encoders, even when an HEVC codec is created
    // below.
    int colorFormat = findSupportedColorFormat("video/avc");
    // semi-planar input formats need the I420 frames converted before encoding
    if ((colorFormat == 21) || (colorFormat == 39) || (colorFormat == 2130706688) || (colorFormat == 2141391872)) {
      // For the semi-planar formats in this list, frames are converted to NV21 when the named AVC
      // encoder exists, otherwise to NV12.
      if (hasIttiamEncoder()) {
        this.useNv21 = true;
      } else {
        this.useNv12 = true;
      }
    }
    MediaFormat mediaFormat = MediaFormat.createVideoFormat(this.config.codecType == 0 ? "video/avc" : "video/hevc", this.config.width, this.config.height);
    mediaFormat.setInteger("bitrate", this.config.bitrate);
    mediaFormat.setInteger("frame-rate", this.config.frameRate);
    mediaFormat.setInteger("color-format", colorFormat);
    // A key frame is requested every second.
    mediaFormat.setInteger("i-frame-interval", 1);
    synchronized (this.codecLock)
    {
      // Does nothing when a codec already exists, so calling it twice keeps the first codec and
      // its buffers.
      if (this.codec == null)
      {
        try
        {
          this.codec = (this.config.codecType == 0 ? MediaCodec.createEncoderByType("video/avc") : MediaCodec.createEncoderByType("video/hevc"));
        }
        catch (Exception e)
        {
          ALog.e("VideoHwEncoder", "MediaCodec.createEncoderByType Exception ", e);
          ErrorReporter.obtain(3343).message("create video encoder exception").post();
          return;
        }
        // If creation threw, codec is still null and the method has returned above.
        this.codec.configure(mediaFormat, null, null, 1);
        this.codec.start();
        this.inputBuffers = this.codec.getInputBuffers();
        this.outputBuffers = this.codec.getOutputBuffers();
      }
    }
  }
  
  protected void releaseCodec()
  {
    ALog.d("VideoHwEncoder", "releaseCodec ...");
    synchronized (this.codecLock)
    {
      if (this.codec != null)
      {
        try
        {
          // Errors while stopping are logged and the field is still cleared, so a later
          // createCodec can build a new codec.
          this.codec.stop();
          this.codec.release();
        }
        catch (Exception e)
        {
          ALog.e("VideoHwEncoder", "stop exception ", e);
        }
        this.codec = null;
      }
    }
    // Flags are reset so the next createCodec chooses the input conversion again.
    this.useNv12 = false;
    this.useNv21 = false;
    ALog.d("VideoHwEncoder", "releaseCodec done!");
  }
  
  @Override
  protected void onBitrateChange(int bitrate)
  {
    super.onBitrateChange(bitrate);
    
    // The new bitrate is stored in config and only reaches the running codec on the next
    // encodeFrame call, through the reset request.
    this.config.bitrate = bitrate;
    requestReset();
  }
}
