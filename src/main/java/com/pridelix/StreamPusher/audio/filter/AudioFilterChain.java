/*
 * Processes each captured PCM buffer in place and passes the same packet on. write applies mute or
 * mic gain, adds each registered player's queued samples, optionally plays the result back through
 * an AudioTrack, and then hands the packet to the Sink or recycles it. Settings are volatile
 * fields read for every buffer, so a change takes effect at the next buffer. Nothing passes
 * through until start is called, and release returns the chain to that state.
 */
package com.pridelix.StreamPusher.audio.filter;

import android.media.AudioManager;
import android.media.AudioTrack;

import com.pridelix.StreamPusher.media.MediaPacket;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 麦克风声音的处理链(16 位 PCM，在采集线程上处理)：静音、麦克风音量、混入伴奏播放器、耳返，
 * 然后交给编码器(Sink)。混响级别只记录，混响处理在原生库里，本树没有
 */
public class AudioFilterChain {
    public interface Sink {
        void write(MediaPacket pcm);
    }

    private final AudioFormat format;
    /**
     * Copy-on-write, so players can be added or removed while write is iterating.
     */
    private final List<MixAudioPlayer> players = new CopyOnWriteArrayList<>();
    private volatile Sink output;
    private volatile boolean started, mute, loop;
    private volatile float micVolume = 1f, playerVolume = 1f;
    private volatile int reverbLevel;
    /**
     * Created on the first buffer that arrives with loop on, and released on the first buffer that
     * sees loop off.
     */
    private AudioTrack loopTrack;

    public AudioFilterChain(AudioFormat format) {
        this.format = format;
    }

    public void start() {
        started = true;
    }

    public void setOutput(Sink sink) {
        output = sink;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    /** Ear monitoring: the processed sound is also played back on the device. */
    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public void setReverbLevel(int level) {
        reverbLevel = level;
    }

    public void setMicVolume(float volume) {
        micVolume = volume;
    }

    public void setPlayerVolume(float volume) {
        playerVolume = volume;
    }

    public void addPlayer(MixAudioPlayer player) {
        // Adding the same player twice is ignored.
        if (!players.contains(player)) players.add(player);
    }

    public void removePlayer(MixAudioPlayer player) {
        players.remove(player);
    }

    public void write(MediaPacket pcm) {
        if (!started) {
            pcm.recycle();
            return;
        }
        byte[] d = pcm.getData();
        int start = pcm.getOffset(), end = start + pcm.getSize();
        // Mute takes priority over micVolume; at gain 1 the scaling loop is skipped.
        float gain = mute ? 0f : micVolume;
        if (gain != 1f) {
            // The i + 1 < end test skips a trailing odd byte.
            for (int i = start; i + 1 < end; i += 2) {
                // Little-endian 16-bit: the low byte is masked and the high byte keeps its sign.
                // Bytes 0x00, 0x40 give 16384, which at gain 2 becomes 32768 and is clamped to
                // 32767.
                int s = (int) ((short) ((d[i] & 0xff) | (d[i + 1] << 8)) * gain);
                s = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, s));
                d[i] = (byte) s;
                d[i + 1] = (byte) (s >> 8);
            }
        }
        // Players are mixed in after the gain, so muting or lowering the mic leaves the
        // accompaniment at playerVolume.
        for (MixAudioPlayer p : players) p.mixInto(d, start, pcm.getSize(), format.channelNum, playerVolume);
        // Ear monitoring hears the mixed sound, not the raw mic.
        playLoop(d, start, pcm.getSize());
        Sink sink = output;
        if (sink != null) sink.write(pcm);
        else pcm.recycle();
    }

    private synchronized void playLoop(byte[] d, int offset, int size) {
        if (!loop) {
            stopLoop();
            return;
        }
        if (loopTrack == null) {
            int channel = format.channelNum == 1 ? android.media.AudioFormat.CHANNEL_OUT_MONO : android.media.AudioFormat.CHANNEL_OUT_STEREO;
            int min = AudioTrack.getMinBufferSize(format.sampleRate, channel, android.media.AudioFormat.ENCODING_PCM_16BIT);
            loopTrack = new AudioTrack(AudioManager.STREAM_MUSIC, format.sampleRate, channel,
                    android.media.AudioFormat.ENCODING_PCM_16BIT, Math.max(min, size * 4), AudioTrack.MODE_STREAM);
            loopTrack.play();
        }
        loopTrack.write(d, offset, size);
    }

    private synchronized void stopLoop() {
        if (loopTrack == null) return;
        loopTrack.stop();
        loopTrack.release();
        loopTrack = null;
    }

    public void release() {
        started = false;
        // With started and output cleared, later writes recycle their packets.
        output = null;
        players.clear();
        stopLoop();
    }
}
