// Stand-in for the ijkplayer fork's IjkMediaPlayer (a native FFmpeg engine, not available here).
// It decodes nothing. It keeps the player state machine and plays a synthetic stream: a network
// source prepares with the stream described by the static fields below (duration 0 = live); a local
// file source that does not exist fails with MEDIA_ERROR_UNKNOWN/-2. Callbacks arrive on the looper
// of the thread that created the player. Position follows SystemClock.uptimeMillis while playing.
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import tv.danmaku.ijk.media.player.hevc.OnHevcDecoderListener;

public final class IjkMediaPlayer implements IMediaPlayer {
    public static final int OPT_CATEGORY_FORMAT = 1, OPT_CATEGORY_CODEC = 2, OPT_CATEGORY_SWS = 3, OPT_CATEGORY_PLAYER = 4;
    public static final int IJK_LOG_VERBOSE = 2, IJK_LOG_DEBUG = 3, IJK_LOG_INFO = 4, IJK_LOG_WARN = 5, IJK_LOG_ERROR = 6, IJK_LOG_SILENT = 8;
    public static final int SDL_FCC_RV32 = 0x32335652;
    public static final int FFP_PROPV_DECODER_UNKNOWN = 0, FFP_PROPV_DECODER_AVCODEC = 1, FFP_PROPV_DECODER_MEDIACODEC = 2;

    /** The synthetic stream a source plays: picture size, duration in ms (0 = live), audio format. */
    public static int sStreamWidth = 640, sStreamHeight = 360, sSampleRate = 44100, sChannels = 2;
    public static long sStreamDurationMs = 0;
    static int sLogLevel = IJK_LOG_SILENT;

    private final Handler handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    private final Map<String, String> options = new HashMap<>();
    private String source;
    private boolean prepared, playing, started, looping, released;
    private int loopCount = 1;
    private long basePos, playSince;
    private float speed = 1f;
    private Surface surface;
    private SurfaceHolder display;
    private OnPreparedListener onPrepared;
    private OnCompletionListener onCompletion;
    private OnBufferingUpdateListener onBuffering;
    private OnSeekCompleteListener onSeekComplete;
    private OnVideoSizeChangedListener onSizeChanged;
    private OnErrorListener onError;
    private OnInfoListener onInfo;
    private OnHlsCurrentBitrateListener hlsCurrent;
    private OnHlsBitrateListListener hlsList;
    private OnDashBandwidthListListener dashVideo, dashAudio;
    private OnAudioPCMListener audioPcm;
    private OnVideoRawDataListener videoRaw;
    private Thread silenceThread;
    private final Runnable completion = new Runnable() {
        public void run() { complete(); }
    };

    /**
     * Loads nothing and never calls the loader, unlike ijkplayer, which loads its native libraries
     * through it.
     */
    public static void loadLibrariesOnce(IjkLibLoader loader) {
    }

    public static void native_setLogLevel(int level) { sLogLevel = level; }

    public static int getCNCLibType() { return 0; }

    /** The licensed super-resolution module is not present: init always fails. */
    public static int initWithDirAndKey(String dir, String key) { return -1; }

    public static void deinitDirAndKey() {
    }

    public static boolean queryAuthStatus(boolean enableAuthTestCache) { return false; }

    /**
     * Options are only recorded, and only player start-on-prepared is read back, in prepareAsync;
     * ijkplayer hands every option to FFmpeg.
     */
    public void setOption(int category, String name, String value) { options.put(category + ":" + name, value); }

    public void setOption(int category, String name, long value) { options.put(category + ":" + name, String.valueOf(value)); }

    @Override
    public void setDisplay(SurfaceHolder sh) { display = sh; surface = sh == null ? null : sh.getSurface(); }

    @Override
    public void setSurface(Surface s) { surface = s; display = null; }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        setDataSource(uri == null ? null : uri.toString());
    }

    @Override
    public void setDataSource(String path) throws IOException {
        if (path == null) throw new IllegalArgumentException("no data source");
        source = path;
    }

    @Override
    public void prepareAsync() {
        if (source == null) throw new IllegalStateException("no data source");
        final String path = source.startsWith("file://") ? Uri.parse(source).getPath() : source;
        handler.post(new Runnable() {
            public void run() {
                if (released) return;
                // A source with a scheme, or ijkio:, prepares at once without being opened, unlike
                // ijkplayer, which connects, probes the stream and reports failures through
                // onError.
                if (!path.contains("://") && !path.startsWith("ijkio:") && !new File(path).exists()) {
                    if (onError != null) onError.onError(IjkMediaPlayer.this, MEDIA_ERROR_UNKNOWN, -2);
                    return;
                }
                prepared = true;
                if (onSizeChanged != null) onSizeChanged.onVideoSizeChanged(IjkMediaPlayer.this, sStreamWidth, sStreamHeight, 1, 1);
                if (onPrepared != null) onPrepared.onPrepared(IjkMediaPlayer.this);
                if (!"0".equals(options.get(OPT_CATEGORY_PLAYER + ":start-on-prepared"))) start();
            }
        });
    }

    @Override
    public void start() {
        if (!prepared || playing) return;
        if (sStreamDurationMs > 0 && basePos >= sStreamDurationMs) basePos = 0;
        playing = true;
        playSince = SystemClock.uptimeMillis();
        scheduleCompletion();
        if (!started) {
            started = true;
            info(MEDIA_INFO_AUDIO_RENDERING_START, 0);
            info(MEDIA_INFO_VIDEO_RENDERING_START, 0);
        }
    }

    private void info(final int what, final int extra) {
        handler.post(new Runnable() {
            public void run() {
                if (!released && onInfo != null) onInfo.onInfo(IjkMediaPlayer.this, what, extra);
            }
        });
    }

    private void scheduleCompletion() {
        handler.removeCallbacks(completion);
        if (playing && sStreamDurationMs > 0) handler.postDelayed(completion, (long) ((sStreamDurationMs - getCurrentPosition()) / speed));
    }

    private void complete() {
        if (!playing) return;
        if (looping || loopCount == 0 || --loopCount > 0) {
            basePos = 0;
            playSince = SystemClock.uptimeMillis();
            scheduleCompletion();
            return;
        }
        basePos = sStreamDurationMs;
        playing = false;
        if (onCompletion != null) onCompletion.onCompletion(this);
    }

    @Override
    public void stop() { pause(); prepared = false; started = false; }

    @Override
    public void pause() {
        if (playing) basePos = getCurrentPosition();
        playing = false;
        handler.removeCallbacks(completion);
    }

    @Override
    public void release() {
        reset();
        released = true;
        stopScreenRecordInsert();
    }

    @Override
    public void reset() {
        stop();
        handler.removeCallbacksAndMessages(null);
        source = null;
        basePos = 0;
        options.clear();
    }

    @Override
    public void seekTo(long msec) {
        if (!prepared) throw new IllegalStateException("not prepared");
        basePos = sStreamDurationMs > 0 ? Math.max(0, Math.min(msec, sStreamDurationMs)) : 0;
        playSince = SystemClock.uptimeMillis();
        scheduleCompletion();
        handler.post(new Runnable() {
            public void run() {
                if (!released && onSeekComplete != null) onSeekComplete.onSeekComplete(IjkMediaPlayer.this);
            }
        });
    }

    @Override
    public boolean isPlaying() { return playing; }

    @Override
    public long getCurrentPosition() {
        long pos = basePos + (playing ? (long) ((SystemClock.uptimeMillis() - playSince) * speed) : 0);
        return sStreamDurationMs > 0 ? Math.min(pos, sStreamDurationMs) : pos;
    }

    @Override
    public long getDuration() { return prepared ? sStreamDurationMs : 0; }

    @Override
    public int getVideoWidth() { return prepared ? sStreamWidth : 0; }

    @Override
    public int getVideoHeight() { return prepared ? sStreamHeight : 0; }

    @Override
    public int getVideoSarNum() { return prepared ? 1 : 0; }

    @Override
    public int getVideoSarDen() { return prepared ? 1 : 0; }

    @Override
    public void setAudioStreamType(int streamtype) {
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        if (display != null) display.setKeepScreenOn(screenOn);
    }

    /**
     * Volume is ignored here, unlike ijkplayer, which passes it to the native audio output.
     */
    @Override
    public void setVolume(float leftVolume, float rightVolume) {
    }

    @Override
    public void setLooping(boolean looping) { this.looping = looping; }

    @Override
    /** Plays count times; 0 loops for ever. */
    public void setLooping(int count) { loopCount = count; }

    @Override
    public boolean hasInternalSubtitle() { return false; }

    public void setSpeed(float speed) {
        if (playing) { basePos = getCurrentPosition(); playSince = SystemClock.uptimeMillis(); }
        this.speed = speed;
        scheduleCompletion();
    }

    public Surface getSurface() { return surface; }

    public String getDataSource() { return source; }

    /** The meta of the synthetic stream, in the engine's string-valued form. */
    public Bundle getMediaMeta() {
        if (!prepared) return null;
        Bundle meta = new Bundle();
        meta.putString("format", source.contains("://") ? Uri.parse(source).getScheme() : "file");
        meta.putString("video", "0");
        meta.putString("audio", "1");
        Bundle v = new Bundle();
        v.putString("type", "video");
        v.putString("width", String.valueOf(sStreamWidth));
        v.putString("height", String.valueOf(sStreamHeight));
        Bundle a = new Bundle();
        a.putString("type", "audio");
        a.putString("sample_rate", String.valueOf(sSampleRate));
        a.putString("channel_layout", String.valueOf(sChannels == 1 ? 4 : 3));
        ArrayList<Bundle> streams = new ArrayList<>();
        streams.add(v);
        streams.add(a);
        meta.putParcelableArrayList("streams", streams);
        return meta;
    }

    /**
     * Track choice does nothing here, so getSelectedTrack never changes; ijkplayer switches the
     * native stream.
     */
    public void selectTrack(int index) {
    }

    public void deselectTrack(int index) {
    }

    /** Track type 1 is video, 2 is audio; the synthetic stream has one of each. */
    public int getSelectedTrack(int trackType) { return prepared && (trackType == 1 || trackType == 2) ? trackType - 1 : -1; }

    public int getVideoDecoder() { return prepared ? FFP_PROPV_DECODER_AVCODEC : FFP_PROPV_DECODER_UNKNOWN; }

    /**
     * A fixed 25 while playing, where ijkplayer reads the frame rate from the native engine.
     */
    public float getVideoOutputFramesPerSecond() { return playing ? 25f : 0f; }

    public float getVideoDecodeFramesPerSecond() { return playing ? 25f : 0f; }

    /**
     * The cache, bitrate, traffic and speed figures below are always 0 here; ijkplayer reads them
     * from native properties.
     */
    public long getVideoCachedDuration() { return 0; }

    public long getAudioCachedDuration() { return 0; }

    public long getVideoCachedBytes() { return 0; }

    public long getAudioCachedBytes() { return 0; }

    public long getVideoCachedPackets() { return 0; }

    public long getAudioCachedPackets() { return 0; }

    public long getBitRate() { return 0; }

    public long getTcpSpeed() { return 0; }

    public long getSeekLoadDuration() { return 0; }

    public long getTrafficStatisticByteCount() { return 0; }

    public long getTotalDataTillStop() { return 0; }

    public void clearAVBuffer() {
    }

    public void setBackgroundOrFront(boolean background) {
    }

    public void closeHlsAdaptation() {
    }

    public void selectHlsBitrate(long bitrate) {
        if (hlsCurrent != null) hlsCurrent.onHlsCurrentBitrate(this, bitrate, 0);
    }

    public void selectDashVideoBandwidth(int index) {
    }

    public void selectDashAudioBandwidth(int index) {
    }

    /** The engine's own file recording needs demuxed packets, which the stand-in has none of. */
    public int startFileRecoding(String format, String dir, String path, String seiPath, int minMs, int maxMs, int captureType, int range, int rate) { return -1; }

    public int stopFileRecoding() { return -1; }

    public int stopFileRecodingInstant() { return -1; }

    public int getFileRecodingCurrentDuration() { return 0; }

    /** While screen recording, hands silent PCM (16-bit, 1024 samples a frame) to the audio listener. */
    public synchronized void startScreenRecordInsertSilentAudioFrame() {
        if (silenceThread != null) return;
        silenceThread = new Thread(new Runnable() {
            public void run() {
                int bytes = 1024 * 2 * sChannels;
                long frameUs = 1024L * 1000000 / sSampleRate, pts = 0;
                while (!Thread.currentThread().isInterrupted()) {
                    OnAudioPCMListener l = audioPcm;
                    if (l != null) l.onAudioPCMAvailable(IjkMediaPlayer.this, ByteBuffer.allocateDirect(bytes), bytes, pts, sSampleRate, sChannels, 16);
                    pts += frameUs;
                    try {
                        Thread.sleep(frameUs / 1000);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "ijk-silence");
        silenceThread.start();
    }

    public synchronized void stopScreenRecordInsert() {
        if (silenceThread != null) silenceThread.interrupt();
        silenceThread = null;
    }

    public void setOnAVDataAvailableListener(OnAudioPCMListener audio, OnVideoRawDataListener video, boolean fastest, boolean display) {
        audioPcm = audio;
        videoRaw = video;
    }

    public void setOnHlsCurrentBitrateListener(OnHlsCurrentBitrateListener l) { hlsCurrent = l; }

    public void setOnHlsBitrateListListener(OnHlsBitrateListListener l) { hlsList = l; }

    public void setOnDashVideoBandwidthListListener(OnDashBandwidthListListener l) { dashVideo = l; }

    public void setOnDashAudioBandwidthListListener(OnDashBandwidthListListener l) { dashAudio = l; }

    @Override
    public void setOnPreparedListener(OnPreparedListener l) { onPrepared = l; }

    @Override
    public void setOnCompletionListener(OnCompletionListener l) { onCompletion = l; }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) { onBuffering = l; }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener l) { onSeekComplete = l; }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) { onSizeChanged = l; }

    @Override
    public void setOnErrorListener(OnErrorListener l) { onError = l; }

    @Override
    public void setOnInfoListener(OnInfoListener l) { onInfo = l; }

    /**
     * The listener is dropped, so timed text never arrives, unlike ijkplayer, which keeps it and
     * reports subtitle events.
     */
    @Override
    public void setOnTimedTextListener(OnTimedTextListener l) {
    }

    @Override
    public void setOnSeiTextListener(OnSeiTextListener l) {
    }

    @Override
    public void setOnHevcDecodeListener(OnHevcDecoderListener l) {
    }

    // Pixel conversions the fork exposes from libyuv, written here in Java.
    public static void convertI420ToNV21(byte[] src, byte[] dst, int w, int h) { i420ToSemiPlanar(src, dst, w, h, true); }

    public static void convertI420ToNV12(byte[] src, byte[] dst, int w, int h) { i420ToSemiPlanar(src, dst, w, h, false); }

    private static void i420ToSemiPlanar(byte[] src, byte[] dst, int w, int h, boolean vFirst) {
        int ySize = w * h, q = ySize / 4;
        System.arraycopy(src, 0, dst, 0, ySize);
        for (int i = 0; i < q; i++) {
            byte u = src[ySize + i], v = src[ySize + q + i];
            dst[ySize + 2 * i] = vFirst ? v : u;
            dst[ySize + 2 * i + 1] = vFirst ? u : v;
        }
    }

    /** RGBA bytes (libyuv "ABGR") with the given row stride to I420, BT.601 limited range. */
    public static void convertABGRToYUVI420(byte[] src, byte[] dst, int rowStride, int w, int h) {
        int ySize = w * h, uOff = ySize, vOff = ySize + ySize / 4;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int p = y * rowStride + x * 4;
                int r = src[p] & 0xff, g = src[p + 1] & 0xff, b = src[p + 2] & 0xff;
                dst[y * w + x] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                // Chroma comes from the top-left pixel of each 2x2 block only, where libyuv
                // averages all four.
                if ((y & 1) == 0 && (x & 1) == 0) {
                    int c = (y / 2) * (w / 2) + x / 2;
                    if (c < ySize / 4) {
                        dst[uOff + c] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                        dst[vOff + c] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                    }
                }
            }
        }
    }

    /** Copies the w x h window at (left, top) out of an I420 picture of srcW x srcH. */
    public static void cropYUVI420(byte[] src, int srcW, int srcH, byte[] dst, int w, int h, int left, int top) {
        for (int y = 0; y < h; y++) System.arraycopy(src, (top + y) * srcW + left, dst, y * w, w);
        int sq = srcW * srcH / 4, dq = w * h / 4;
        for (int plane = 0; plane < 2; plane++) {
            for (int y = 0; y < h / 2; y++) {
                System.arraycopy(src, srcW * srcH + plane * sq + (top / 2 + y) * (srcW / 2) + left / 2,
                        dst, w * h + plane * dq + y * (w / 2), w / 2);
            }
        }
    }

    private static final Map<Long, int[]> sResamplers = new HashMap<>();
    private static long sNextResampler = 1;

    /** The fork's swresample wrapper; here only 16-bit PCM (format 1), layouts by channel bits. */
    public static synchronized long resamplerInit(int inRate, int inFormat, long inLayout, int outRate, int outFormat, long outLayout) {
        if (inFormat != 1 || outFormat != 1) return 0;
        sResamplers.put(sNextResampler, new int[]{inRate, Long.bitCount(inLayout), outRate, Long.bitCount(outLayout)});
        return sNextResampler++;
    }

    /** Converts the whole src block into dst; returns the bytes written, or -1. */
    public static synchronized int resamplerConvert(long handle, byte[] src, byte[] dst) {
        int[] p = sResamplers.get(handle);
        if (p == null) return -1;
        int frames = src.length / 2 / p[1], out = (int) ((long) frames * p[2] / p[0]);
        if (out * 2 * p[3] > dst.length) return -1;
        for (int f = 0; f < out; f++) {
            // Each output frame copies the nearest earlier input frame, with no filtering, unlike
            // swresample, which filters while converting.
            int sf = (int) ((long) f * p[0] / p[2]), sum = 0;
            for (int c = 0; c < p[1]; c++) sum += (short) ((src[(sf * p[1] + c) * 2] & 0xff) | (src[(sf * p[1] + c) * 2 + 1] << 8));
            for (int c = 0; c < p[3]; c++) {
                int i = (sf * p[1] + Math.min(c, p[1] - 1)) * 2;
                int s = p[3] == 1 || p[1] == 1 ? sum / p[1] : (short) ((src[i] & 0xff) | (src[i + 1] << 8));
                dst[(f * p[3] + c) * 2] = (byte) s;
                dst[(f * p[3] + c) * 2 + 1] = (byte) (s >> 8);
            }
        }
        return out * 2 * p[3];
    }

    public static synchronized void resamplerRelease(long handle) {
        sResamplers.remove(handle);
    }

    public interface OnHlsCurrentBitrateListener { void onHlsCurrentBitrate(IMediaPlayer mp, long bitrate, int isHlsSwitching); }

    public interface OnHlsBitrateListListener { void onHlsBitrateList(IMediaPlayer mp, long[] bitrates, int milliSeconds); }

    public interface OnDashBandwidthListListener { void onDashBandwidthList(IMediaPlayer mp, int[] bandwidths, int time_ms); }

    public interface OnAudioPCMListener { void onAudioPCMAvailable(IMediaPlayer mp, ByteBuffer buffer, int size, long pts, int sampleRate, int channelCount, int bitsPerSample); }

    public interface OnVideoRawDataListener { void onVideoRawDataAvailable(IMediaPlayer mp, ByteBuffer buffer, int size, long pts, int width, int height, int format); }

    public static class DefaultMediaCodecSelector {
        public static final DefaultMediaCodecSelector sInstance = new DefaultMediaCodecSelector();

        /** The first decoder on the device that handles the mime type, or null. */
        public String onMediaCodecSelect(IMediaPlayer mp, String mimeType, int profile, int level) {
            // Takes the first decoder in list order, unlike ijkplayer, which ranks candidates by
            // codec name and keeps the best.
            for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos()) {
                if (info.isEncoder()) continue;
                for (String type : info.getSupportedTypes()) if (type.equalsIgnoreCase(mimeType)) return info.getName();
            }
            return null;
        }
    }
}
