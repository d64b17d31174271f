// Stand-in for the ijkplayer fork's IMediaPlayer interface (the native player library is not available here).
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.Map;

import tv.danmaku.ijk.media.player.hevc.OnHevcDecoderListener;

public interface IMediaPlayer {
    int MEDIA_ERROR_UNKNOWN = 1;
    int MEDIA_INFO_VIDEO_RENDERING_START = 3;
    int MEDIA_INFO_BUFFERING_START = 701;
    int MEDIA_INFO_BUFFERING_END = 702;
    int MEDIA_INFO_NETWORK_BANDWIDTH = 703;
    int MEDIA_INFO_VIDEO_ROTATION_CHANGED = 10001;
    int MEDIA_INFO_AUDIO_RENDERING_START = 10002;

    void setDisplay(SurfaceHolder sh);
    void setSurface(Surface surface);
    void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException;
    void setDataSource(String path) throws IOException;
    void prepareAsync() throws IllegalStateException;
    void start() throws IllegalStateException;
    void stop() throws IllegalStateException;
    void pause() throws IllegalStateException;
    void release();
    void reset();
    void seekTo(long msec) throws IllegalStateException;
    boolean isPlaying();
    long getCurrentPosition();
    long getDuration();
    int getVideoWidth();
    int getVideoHeight();
    int getVideoSarNum();
    int getVideoSarDen();
    void setAudioStreamType(int streamtype);
    void setScreenOnWhilePlaying(boolean screenOn);
    void setVolume(float leftVolume, float rightVolume);
    void setLooping(boolean looping);
    void setLooping(int count);
    boolean hasInternalSubtitle();

    void setOnPreparedListener(OnPreparedListener listener);
    void setOnCompletionListener(OnCompletionListener listener);
    void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);
    void setOnSeekCompleteListener(OnSeekCompleteListener listener);
    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);
    void setOnErrorListener(OnErrorListener listener);
    void setOnInfoListener(OnInfoListener listener);
    void setOnTimedTextListener(OnTimedTextListener listener);
    void setOnSeiTextListener(OnSeiTextListener listener);
    void setOnHevcDecodeListener(OnHevcDecoderListener listener);

    interface OnPreparedListener { void onPrepared(IMediaPlayer mp); }
    interface OnCompletionListener { void onCompletion(IMediaPlayer mp); }
    interface OnBufferingUpdateListener { void onBufferingUpdate(IMediaPlayer mp, int percent); }
    interface OnSeekCompleteListener { void onSeekComplete(IMediaPlayer mp); }
    interface OnVideoSizeChangedListener { void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen); }
    interface OnErrorListener { boolean onError(IMediaPlayer mp, int what, int extra); }
    interface OnInfoListener { boolean onInfo(IMediaPlayer mp, int what, int extra); }
    interface OnTimedTextListener { void onTimedText(IMediaPlayer mp, IjkTimedText text); }
    interface OnSeiTextListener { void onSeiText(IMediaPlayer mp, String data); }
}
