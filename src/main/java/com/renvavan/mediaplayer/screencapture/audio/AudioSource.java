/*
 * Receives decoded PCM through a FileSource callback and passes it on as AudioPacket frames in the
 * recording format. The callback is registered once in the constructor. The enabled flag and
 * listener from PipelineControl are read under lock on each callback. convert is static and is
 * also used by AudioFilterManager to bring the second player's audio into the same format.
 */
package com.renvavan.mediaplayer.screencapture.audio;

import com.renvavan.mediaplayer.screencapture.FileSource;
import com.renvavan.mediaplayer.screencapture.PipelineControl;
import com.renvavan.mediaplayer.screencapture.buffer.AudioPacket;
import com.renvavan.mediaplayer.screencapture.sdk.IAudioRawSourceListener;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 录屏的声音来源：播放器解出的 PCM 经 FileSource 的监听者送到这里，转成录制的采样率和声道数后，
 * 在 onResume 与 onSuspend 之间交给帧回调
 */
public class AudioSource extends PipelineControl {
    private final AudioParameters parameters;

    public AudioSource(AudioParameters parameters, FileSource fileSource) {
        this.parameters = parameters;
        fileSource.setAudioRawSourceListener(new IAudioRawSourceListener() {
            @Override
            public void onAudioPCMAvailable(ByteBuffer data, int size, long timestamp, int sampleRate, int channel, int bitPerSample) {
                FrameCallback callback;
                synchronized (lock) {
                    callback = enabled ? listener : null;
                }
                // Frames are passed on only while resumed and with a listener; anything that is
                // not 16-bit PCM is skipped.
                if (callback == null || bitPerSample != 16) return;
                AudioPacket packet = convert(data, size, sampleRate, channel, AudioSource.this.parameters.sampleRate, AudioSource.this.parameters.channelCount);
                // The source timestamp is passed through unchanged.
                packet.timestampUs = timestamp;
                callback.onFrame(packet);
            }
        });
    }

    @Override
    public synchronized void onResume() {
        enabled = true;
    }

    @Override
    public synchronized void onSuspend() {
        enabled = false;
    }

    /**
     * 16-bit PCM to the recording format: channels averaged down or doubled up, the sample rate
     * changed by picking the nearest source frame.
     */
    public static AudioPacket convert(ByteBuffer data, int size, int rate, int channels, int toRate, int toChannels) {
        // For example, 4096 bytes of 44100 Hz stereo is 1024 frames; converted to 48000 Hz mono,
        // that becomes 1024*48000/44100 = 1114 frames, or 2228 bytes, truncated.
        int srcFrames = size / 2 / channels;
        // The product is computed in long so that srcFrames times toRate cannot overflow int.
        int dstFrames = (int) ((long) srcFrames * toRate / rate);
        AudioPacket packet = AudioPacket.obtain(dstFrames * 2 * toChannels);
        byte[] out = packet.getData();
        // duplicate leaves the caller's position and byte order untouched; samples are read
        // little-endian by absolute index from the current position.
        ByteBuffer in = data.duplicate().order(ByteOrder.LITTLE_ENDIAN);
        int base = in.position();
        for (int f = 0; f < dstFrames; f++) {
            // Takes the nearest lower source frame: going from 44100 to 48000, output frame 1000
            // reads source frame 918.
            int sf = (int) ((long) f * rate / toRate);
            int sum = 0;
            for (int c = 0; c < channels; c++) sum += in.getShort(base + (sf * channels + c) * 2);
            for (int c = 0; c < toChannels; c++) {
                // Mono output gets the average of the source channels, and mono input is copied to
                // every output channel. Otherwise output channel c copies source channel c,
                // clamped to the last source channel.
                int s = toChannels == 1 || channels == 1 ? sum / channels : in.getShort(base + (sf * channels + Math.min(c, channels - 1)) * 2);
                int at = (f * toChannels + c) * 2;
                // Written little-endian, low byte first.
                out[at] = (byte) s;
                out[at + 1] = (byte) (s >> 8);
            }
        }
        packet.setLimit(dstFrames * 2 * toChannels);
        return packet;
    }
}
