// Stand-in for the ijkplayer fork's TextureMediaPlayer: a proxy that keeps the player's display
// apart from a detached SurfaceTexture; here it forwards every call to the wrapped player.
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.Map;

import tv.danmaku.ijk.media.player.hevc.OnHevcDecoderListener;

public class TextureMediaPlayer implements IMediaPlayer {
    private final IMediaPlayer mp;

    public TextureMediaPlayer(IMediaPlayer backEndMediaPlayer) { mp = backEndMediaPlayer; }

    public IMediaPlayer getInternalMediaPlayer() { return mp; }

    /**
     * Always forwards, unlike the library's TextureMediaPlayer, which skips setDisplay and
     * setSurface while it holds a SurfaceTexture; this stub never holds one.
     */
    public void setDisplay(SurfaceHolder sh) { mp.setDisplay(sh); }
    public void setSurface(Surface surface) { mp.setSurface(surface); }
    public void setDataSource(Context c, Uri uri, Map<String, String> h) throws IOException { mp.setDataSource(c, uri, h); }
    public void setDataSource(String path) throws IOException { mp.setDataSource(path); }
    public void prepareAsync() { mp.prepareAsync(); }
    public void start() { mp.start(); }
    public void stop() { mp.stop(); }
    public void pause() { mp.pause(); }
    public void release() { mp.release(); }
    public void reset() { mp.reset(); }
    public void seekTo(long msec) { mp.seekTo(msec); }
    public boolean isPlaying() { return mp.isPlaying(); }
    public long getCurrentPosition() { return mp.getCurrentPosition(); }
    public long getDuration() { return mp.getDuration(); }
    public int getVideoWidth() { return mp.getVideoWidth(); }
    public int getVideoHeight() { return mp.getVideoHeight(); }
    public int getVideoSarNum() { return mp.getVideoSarNum(); }
    public int getVideoSarDen() { return mp.getVideoSarDen(); }
    public void setAudioStreamType(int t) { mp.setAudioStreamType(t); }
    public void setScreenOnWhilePlaying(boolean on) { mp.setScreenOnWhilePlaying(on); }
    public void setVolume(float l, float r) { mp.setVolume(l, r); }
    public void setLooping(boolean looping) { mp.setLooping(looping); }
    public void setLooping(int count) { mp.setLooping(count); }
    public boolean hasInternalSubtitle() { return mp.hasInternalSubtitle(); }
    /**
     * Listeners pass straight through, so callbacks get the wrapped player as their IMediaPlayer
     * argument, unlike the library's proxy, which hands them the proxy itself.
     */
    public void setOnPreparedListener(OnPreparedListener l) { mp.setOnPreparedListener(l); }
    public void setOnCompletionListener(OnCompletionListener l) { mp.setOnCompletionListener(l); }
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) { mp.setOnBufferingUpdateListener(l); }
    public void setOnSeekCompleteListener(OnSeekCompleteListener l) { mp.setOnSeekCompleteListener(l); }
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) { mp.setOnVideoSizeChangedListener(l); }
    public void setOnErrorListener(OnErrorListener l) { mp.setOnErrorListener(l); }
    public void setOnInfoListener(OnInfoListener l) { mp.setOnInfoListener(l); }
    public void setOnTimedTextListener(OnTimedTextListener l) { mp.setOnTimedTextListener(l); }
    public void setOnSeiTextListener(OnSeiTextListener l) { mp.setOnSeiTextListener(l); }
    public void setOnHevcDecodeListener(OnHevcDecoderListener l) { mp.setOnHevcDecodeListener(l); }
}
