/*
 * Mixes microphone PCM with background music that arrives on a separate input. BgmInputSink stores
 * music in a ring buffer only between its onFormat and onEnd calls. MicInputSink drives
 * everything: it calls mixFrame for each non-empty packet and pushes the result to outputPipe.
 * dataType, set through dataTypeListener, decides whether the mic, the music or the mix is also
 * pushed to dataTypeListener; volumes are clamped to 0..1 and read on every frame.
 */
package com.pridelix.StreamPusher.audio.filter;

import com.pridelix.StreamPusher.media.MediaPacket;
import com.pridelix.StreamPusher.media.PooledMediaChunk;
import com.pridelix.StreamPusher.utils.ALog;

/**
 * step01: 初始化 设置bgm回环缓冲区
 *
 **/
public class AudioBgmMixFilter {
    private AudioFormat format;
    private AudioRingBuffer bgmBuffer = null;
    /**
     * One mixer produces both the mixed output and the music-only copy.
     */
    private AudioMixer mixer = AudioMixer.create(AudioMixer.MixMode.COMPRESS);

    private float bgmVolume = 0.8f;
    private float micVolume = 1.0f;

    private DataTypePipe.DataType dataType = DataTypePipe.DataType.NONE;   //当前音频数据类型
    private boolean bgmActive = false; //bgm 是否处于已开启状态
    private MediaSink<AudioFormat, MediaPacket> micInput = new MicInputSink();
    private MediaSink<AudioFormat, MediaPacket> bgmInput = new BgmInputSink();
    private MediaPipe<AudioFormat, MediaPacket> outputPipe = new MediaPipe<>();

    private DataTypePipe dataTypeListener = new DataTypePipe() {
        @Override
        void requestChangeDataType(DataTypePipe.DataType type) {
            ALog.i("AudioBgmMixFilter","requestChangeDataType dataType :"+type);
            dataType = type;
        }
    };

    public AudioBgmMixFilter() {
        bgmBuffer = new AudioRingBuffer();
    }

    /**
     * Returns the packet to push downstream: the mixed packet when music is available, otherwise
     * the volume-adjusted mic packet. Until the mic format is known, data passes through with no
     * volume applied.
     */
    private MediaPacket mixFrame(MediaPacket data) {
        if (format == null) {
            return data;
        }

        // Read once so the whole frame uses one type, even if the type changes during mixing.
        DataTypePipe.DataType tempType = dataType;

        if (tempType == DataTypePipe.DataType.MIC_ONLY) { //如果不需要音频混合，这块音频数据只需要回调打开音频时设置的数据类型
            AudioVolume.apply(data.getData(), data.getReadPos(), micVolume, data.remaining());
            dataTypeListener.pushData(data);
        }

        // Requests as many music bytes as the mic frame holds, so the two are combined byte for
        // byte.
        MediaPacket bgmData = bgmBuffer.read(data.remaining());
        // When no music is buffered or the music volume is 0, mixing is skipped and only the mic
        // gain applies.
        if (bgmData != null && bgmVolume != 0) {
            MediaPacket outPacket = PooledMediaChunk.obtainPooled(data.remaining());
            // In MIC_ONLY the mic data was already scaled above, so it is mixed at unit weight.
            float mixMicVolume = tempType == DataTypePipe.DataType.MIC_ONLY ? 1.0f : micVolume;
            // outPacket is sized to the mic frame, and data.remaining() bytes are mixed into it.
            mixer.mix(data.getData(), data.getReadPos(), mixMicVolume,bgmData.getData(), bgmData.getReadPos(),bgmVolume,outPacket.getData(), outPacket.getReadPos(), data.remaining());

            outPacket.setWritePos(data.remaining());

            if (tempType == DataTypePipe.DataType.BGM_ONLY) {
                MediaPacket bgmPacket = PooledMediaChunk.obtainPooled(data.remaining());
                // A mic weight of 0 leaves only the scaled music. In BGM_ONLY the listener
                // therefore gets music at bgmVolume with no voice.
                mixer.mix(data.getData(), data.getReadPos(), 0,bgmData.getData(), bgmData.getReadPos(),bgmVolume,bgmPacket.getData(), bgmPacket.getReadPos(), data.remaining());

                bgmPacket.setWritePos(data.remaining());
                dataTypeListener.pushData(bgmPacket);

                // The music-only copy goes back to the pool right after it is pushed.
                bgmPacket.recycle();
            } else if (tempType == DataTypePipe.DataType.MIXED) {
                dataTypeListener.pushData(outPacket);
            }
            // Both inputs are recycled because the caller receives outPacket instead.
            data.recycle();
            bgmData.recycle();

            return outPacket;
        } else {
            // Prevents scaling the mic data twice, since MIC_ONLY frames were already scaled at
            // the top.
            if(tempType != DataTypePipe.DataType.MIC_ONLY) {
                AudioVolume.apply(data.getData(), data.getReadPos(), micVolume, data.remaining());
            }
            if (tempType == DataTypePipe.DataType.MIXED) {
                // With no music, the mixed signal is just the scaled mic signal.
                dataTypeListener.pushData(data);
            }
            return data;
        }
    }

    /**
     * 设置背景音的音量，0~1 之间
     */
    public void setBgmVolume(float volume) {
        // Out-of-range values are clamped, so 1.5 becomes 1 and -0.2 becomes 0.
        if (volume < 0) {
            volume = 0;
        } else if (volume > 1) {
            volume = 1;
        }

        bgmVolume = volume;
    }

    /**
     * 设置 mic 音量，0~1 之间
     */
    public void setMicVolume(float volume) {
        // Clamped the same way as the music volume.
        if (volume < 0) {
            volume = 0;
        } else if (volume > 1) {
            volume = 1;
        }

        micVolume = volume;
    }

    public MediaSink<AudioFormat, MediaPacket> getBgmInput() {
        return bgmInput;
    }

    public MediaSink<AudioFormat, MediaPacket> getMicInput() {
        return micInput;
    }

    public MediaPipe<AudioFormat, MediaPacket> getOutput() {
        return outputPipe;
    }

    public MediaPipe<AudioFormat, MediaPacket> getDataTypeListener() {
        return dataTypeListener;
    }

    private class MicInputSink extends MediaSink<AudioFormat, MediaPacket> {

        @Override
        public void onData(MediaPacket data) {
            if (data != null) {
                // Empty packets are recycled here and never reach mixFrame or the output.
                if (data.remaining() > 0) {
                    MediaPacket processedData = mixFrame(data);
                    if (processedData != null) {
                        outputPipe.pushData(processedData);
                    }
                } else {
                    data.recycle();
                }
            }
        }

        @Override
        public void onFormat(AudioFormat infoData) {
            // A format is stored and forwarded to both pipes only when its channels, sample rate
            // or byte width differ from the current one.
            if (infoData != null && !infoData.isSameFormat(format)) {
                format = infoData;
                outputPipe.pushFormat(format);
                dataTypeListener.pushFormat(format);
            }
        }

        @Override
        public void onEnd(boolean accept) {
            outputPipe.pushEnd(accept);
            dataTypeListener.pushEnd(accept);
        }
    }

    private class BgmInputSink extends MediaSink<AudioFormat, MediaPacket> {

        @Override
        public void onData(MediaPacket data) {
            // Music that arrives before onFormat or after onEnd is dropped.
            if (data != null && bgmActive) {

                if (data.remaining() > 0) {
                    bgmBuffer.write(data, false);
                    // The flag is checked again after the write, so music written while onEnd ran
                    // on another thread does not stay in the buffer.
                    if ( !bgmActive) {
                        bgmBuffer.clear();
                    }
                }
            }
        }

        @Override
        public void onFormat(AudioFormat infoData) {
            if (infoData != null) {
                // Each new music stream starts from an empty buffer.
                bgmBuffer.clear();
                bgmActive = true;
            }
        }

        @Override
        public void onEnd(boolean accept) {
            bgmActive = false;
            bgmBuffer.clear();
        }
    }
}
