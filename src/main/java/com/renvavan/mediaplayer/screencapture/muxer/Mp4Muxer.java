/*
 * Writes encoded AAC audio and AVC video into an MP4 file through MediaMuxer. Encoder callbacks
 * copy each packet into a pooled MuxSample and queue it per track, and writeFrame drains both
 * queues in alternation, restamping each sample with elapsed time before writing it. Until
 * audioEnabled is set, video waits for a key frame and queued audio far from it is dropped.
 * start() resets counters, adds tracks and starts the muxer; stop() detaches listeners, settles
 * pending audio, releases the muxer and reports a size made of written bytes plus
 * containerOverhead().
 */
package com.renvavan.mediaplayer.screencapture.muxer;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.renvavan.mediaplayer.screencapture.BaseEncoder;
import com.renvavan.mediaplayer.screencapture.BaseMuxer;
import com.renvavan.mediaplayer.screencapture.buffer.AudioPacket;
import com.renvavan.mediaplayer.screencapture.buffer.ObjectPool;
import com.renvavan.mediaplayer.screencapture.event.WarningEvent;
import com.renvavan.mediaplayer.screencapture.utils.ALog;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class Mp4Muxer extends BaseMuxer {

    /**
     * Static, so every Mp4Muxer instance shares one pool; samples come back through recycle() and
     * stop() empties the whole pool.
     */
    private static ObjectPool<MuxSample> samplePool = new ObjectPool<>(60);

    /**
     * Stays null if the constructor's IOException is caught, and is nulled after a successful
     * stop; start() returns early while it is null.
     */
    private MediaMuxer muxer;

    /**
     * Filled by encoder listener callbacks and drained by writeFrame, so concurrent queues let
     * both sides run without a shared lock; stop() and releaseQueues() set them to null.
     */
    private Queue<MuxSample> audioQueue;
    private Queue<MuxSample> videoQueue;

    /**
     * Track indices returned by addTrack in onStart and passed to writeSampleData.
     */
    private int audioTrack;
    private int videoTrack;
    /**
     * Gates burst and gap tracking in both update methods; onStart clears it when either the audio
     * or the video track is not ready.
     */
    private boolean audioTiming = true;
    /**
     * A gap is counted when a sample arrives more than one second after the current burst start;
     * bursts and gaps feed containerOverhead.
     */
    private int audioGapCount = 0;
    private int audioBurstSamples = 0;
    private long audioBurstStartUs = 0L;
    private long audioLastBurstSize = 0L;
    private int audioBurstTotal = 0;
    private int audioGapTotal = 0;
    private int videoGapCount = 0;
    private int videoBurstSamples = 0;
    private long videoBurstStartUs = 0L;
    private long videoLastBurstSize = 0L;
    private int videoBurstTotal = 0;
    private int videoGapTotal = 0;
    /**
     * Per-sample timestamp deltas in 44.1 kHz (audio) or 90 kHz (video) ticks; each change of
     * delta counts as an adjustment for containerOverhead.
     */
    private long audioSyncPts = 0L;
    private long audioPrevSyncPts = 0L;
    private long audioLastRawUs = 0L;
    private int audioAdjustCount = 0;
    private long videoSyncPts = 0L;
    private long videoPrevSyncPts = 0L;
    private long videoLastRawUs = 0L;
    private int videoAdjustCount = 0;
    /**
     * Written-sample, key-frame and byte totals used by containerOverhead and the size check in
     * writeFrame.
     */
    private int audioSamplesWritten = 0;
    private int videoSamplesWritten = 0;
    private int keyFramesWritten = 0;
    private long bytesWritten = 0L;
    /**
     * Holds a deep copy of the first audio sample written while it is null; it is never recycled.
     */
    MuxSample spareSample = null;

    /**
     * The muxer is opened on the base class's recordDirPath; an IOException is only printed,
     * leaving muxer null.
     */
    public Mp4Muxer(String path) {
        super(path);
        try {
            muxer = new MediaMuxer(recordDirPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (IOException e) {
            e.printStackTrace();
        }
        audioQueue = new ConcurrentLinkedQueue<>();
        videoQueue = new ConcurrentLinkedQueue<>();
    }


    /**
     * Returns the first color format, in codec list order and then each codec's own order, that an
     * encoder for mime offers and that appears in formats; the formats array is only a membership
     * test, not a preference order.
     */
    private int getSupportedColorFormat(String mime) {
        ALog.d("MP4Muxer", "getSupportedFormat ...");
        int numCodecs = MediaCodecList.getCodecCount();
        int[] formats = {
                MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar,
                MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar,
                MediaCodecInfo.CodecCapabilities.COLOR_QCOM_FormatYUV420SemiPlanar
        };
        for (int i = 0; i < numCodecs; i++) {
            MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
            if (info.isEncoder()) {
                String[] types = info.getSupportedTypes();
                for (int j = 0; j < types.length; j++) {
                    if (!types[j].equalsIgnoreCase(mime)) {
                        continue;
                    }
                    ALog.d("MP4Muxer", "codec name: " + info.getName());
                    MediaCodecInfo.CodecCapabilities capabilities = info.getCapabilitiesForType(mime);
                    for (int k = 0; k < capabilities.colorFormats.length; k++) {
                        int format = capabilities.colorFormats[k];
                        ALog.d("MP4Muxer", "format " + format + ", 0x" + Integer.toHexString(format));
                        for (int l = 0; l < formats.length; l++) {
                            if (format == formats[l]) {
                                ALog.d("MP4Muxer", "supported format " + format + ", 0x" + Integer.toHexString(format));
                                return format;
                            }
                        }
                    }
                }
            }
        }
        // no encoder offers a known format, fall back to the first one
        return formats[0];
    }


    /**
     * Builds a two-byte MPEG-4 AudioSpecificConfig as csd-0: 5 bits object type, 4 bits
     * sample-rate index, 4 bits channel count, 3 zero bits. For AAC LC (2), 44100 Hz (index 4) and
     * 2 channels: byte 0 = (2<<3)|(4>>1) = 0x12, byte 1 = ((4<<7)&0x80)|(2<<3) = 0x10.
     */
    private MediaFormat createAacFormat(int AdtsType, int samplerate, int channelCount) {
        MediaFormat mediaFormat = new MediaFormat();
        mediaFormat.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_AAC);
        mediaFormat.setInteger(MediaFormat.KEY_SAMPLE_RATE, samplerate);//设置采样率
        mediaFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, channelCount);//设置声道数量

        // Index order follows the MPEG-4 sampling-frequency table, so a rate's position is the
        // index written into the config.
        int[] sampleRates = new int[]{96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000};
        int sampleRateIndex = -1;
        for (int i = 0; i < sampleRates.length; i++) {
            if (sampleRates[i] == samplerate) {
                sampleRateIndex = i;
            }
        }
        // Callers get null for any sample rate outside the table.
        if (sampleRateIndex == -1)
            return null;

        ByteBuffer byteBuffer = ByteBuffer.allocate(2);
        byteBuffer.put((byte) ((AdtsType << 3) | (sampleRateIndex >> 1)));

        byteBuffer.position(1);
        // The low bit of the rate index becomes the top bit of byte 1, and the channel count fills
        // the next four bits.
        byteBuffer.put((byte) (((sampleRateIndex << 7) & 0x80) | (channelCount << 3)));
        // Sets limit to 2 and position to 0 so MediaMuxer reads both bytes.
        byteBuffer.flip();

        mediaFormat.setByteBuffer("csd-0", byteBuffer);
        return mediaFormat;
    }

    /**
     * Parameters are height then width, unlike createVideoFormat. Bitrate is
     * height*width*2*fps/20, so 1280x720 at 30 fps gives 921600*2*30/20 = 2764800.
     */
    private MediaFormat createAvcFormat(int height, int width, int mFrameRate, byte[] sps, byte[] pps) {
        int mColorFormat = getSupportedColorFormat(MediaFormat.MIMETYPE_VIDEO_AVC);
        int bitrate = (height * width * 2 * mFrameRate) / 20;
        MediaFormat mediaFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
        mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, mFrameRate);
        mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, mColorFormat);
        int mIframeInterval = 1;
        mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, mIframeInterval);

        //将sps与pps纳入mediaFormat中
        ByteBuffer byteSps = ByteBuffer.allocate(sps.length + 4);
        // ByteBuffer is big-endian by default, so putInt(1) writes the Annex-B start code 00 00 00
        // 01 in front of the SPS.
        byteSps.putInt(0x00000001);
        byteSps.put(sps);
        byteSps.flip();

        ByteBuffer bytePps = ByteBuffer.allocate(pps.length + 4);
        bytePps.putInt(0x00000001);
        bytePps.put(pps);
        bytePps.flip();

        // csd-0 carries the SPS and csd-1 the PPS, each with its own start code.
        mediaFormat.setByteBuffer("csd-0", byteSps);
        mediaFormat.setByteBuffer("csd-1", bytePps);
        return mediaFormat;
    }

    /**
     * Pairs a heap buffer of pool-rounded capacity with the BufferInfo written alongside it.
     */
    private class MuxSample {

        public ByteBuffer data;

        public MediaCodec.BufferInfo info;

        /**
         * buffer size
         */
        public MuxSample(int capacity) {
            data = ByteBuffer.allocate(capacity);
            info = new MediaCodec.BufferInfo();
        }

        /**
         * Makes this sample an independent copy of another: a fresh buffer of equal capacity
         * holding the source bytes up to its limit, and fresh info with offset 0. This sample's
         * earlier buffer and info are no longer referenced by it.
         */
        public MuxSample copyFrom(MuxSample sample) {
            ByteBuffer data1 = sample.data;
            ByteBuffer data2 = ByteBuffer.allocate(data1.capacity());
            // Rewinding before and after copies from index 0 and leaves the source position at 0
            // for its later recycle.
            data1.rewind();
            data2.put(data1);
            data1.rewind();
            data2.flip();

            MediaCodec.BufferInfo info1 = sample.info;
            MediaCodec.BufferInfo info2 = new MediaCodec.BufferInfo();
            info2.set(0, info1.size, info1.presentationTimeUs, info1.flags);

            this.data = data2;
            this.info = info2;
            return this;
        }

        /**
         * Returns the sample to the pool under its buffer capacity and rewinds the buffer for its
         * next user.
         */
        public void recycle() {
            samplePool.release(data.capacity(), this);
            if (data != null) {
                data.rewind();
            }
        }
    }

    /**
     * Rounds the request through the pool so samples of similar size share a capacity bucket; the
     * buffer can be larger than asked, which is why enqueueFrame sets its limit.
     */
    private MuxSample obtainSample(int capacity) {
        int sampleCapacity = samplePool.roundCapacity(capacity);
        MuxSample sample = samplePool.acquire(sampleCapacity);
        if (sample == null) {
            sample = new MuxSample(sampleCapacity);
        }
        return sample;
    }

    /**
     * Runs on encoder callback threads; packets for a track that is not ready are dropped. Audio
     * samples get flags 0, while for video the packet index is stored as the BufferInfo flags that
     * writeFrame tests for key frames.
     */
    private void enqueueFrame(AudioPacket packet, boolean isAudio) {

        if (isAudio && isAudioReady()) {
            MuxSample muxSample = obtainSample(packet.length());
            System.arraycopy(packet.getData(), 0, muxSample.data.array(), 0, packet.length());
            // The limit marks the valid bytes inside a possibly larger pooled buffer.
            muxSample.data.limit(packet.length());
            // This pts is kept only until writeFrame replaces it, but the audio-video sync step
            // compares these original values.
            muxSample.info.set(0, packet.length(), packet.timestampUs * 1000L, 0);
            audioQueue.add(muxSample);
        } else if (!isAudio && isVideoReady()) {
            MuxSample muxSample = obtainSample(packet.length());
            System.arraycopy(packet.getData(), 0, muxSample.data.array(), 0, packet.length());
            muxSample.data.limit(packet.length());
            muxSample.info.set(0, packet.length(), packet.timestampUs * 1000L, packet.index);
            videoQueue.add(muxSample);
        }
    }

    /**
     * Counts bursts and gaps, then converts this and the previous timestamp to 44.1 kHz ticks with
     * rounding. E.g. times 0, 23220, 46440 give ticks 0, 1024, 2048: the first delta 1024 differs
     * from 0 by -23219 µs so audioAdjustCount becomes 1; the second delta is also 1024, so no
     * count.
     */
    private void updateAudioTimestamps(long presentationTimeUs){
        if (this.audioTiming) {
            audioBurstSamples = (audioBurstSamples + 1);
            if (audioBurstStartUs != 0L) {
                if ((presentationTimeUs - audioBurstStartUs) > 1000000L) {
                    audioGapCount = (audioGapCount + 1);
                    // A burst total is added at the first gap, or when the burst size differs from
                    // the last one recorded.
                    if (audioGapCount == 1 || audioLastBurstSize != audioBurstSamples) {
                        audioLastBurstSize = audioBurstSamples;
                        audioBurstTotal = (audioBurstTotal + 1);
                    }
                    audioBurstSamples = 0;
                    audioGapTotal = (audioGapTotal + 1);
                    audioBurstStartUs = presentationTimeUs;
                }
            } else {
                audioBurstStartUs = presentationTimeUs;
            }
        }
        long bufferToSampleTimestampStream =  ((presentationTimeUs * 44100L) + 500000L) / 1000000L;
        long bufferToSampleTimestampSync = ((audioLastRawUs * 44100L) + 500000L) / 1000000L;
        audioSyncPts =  bufferToSampleTimestampStream -  bufferToSampleTimestampSync;
        if (audioSyncPts != audioPrevSyncPts) {
            // Converts the tick difference back to microseconds with rounding; differences under
            // 100 µs either way keep the previous delta and are not counted.
            int calcTimestampDiff = (int) (((((audioPrevSyncPts - audioSyncPts)) * 1000000L) + 22050L) / 44100L);
            if (calcTimestampDiff > -100 && calcTimestampDiff < 100) {
                audioSyncPts = audioPrevSyncPts;
            }
        }
        if(audioSyncPts != audioPrevSyncPts)
            audioAdjustCount = (audioAdjustCount + 1);
        audioPrevSyncPts = audioSyncPts;
        audioLastRawUs = presentationTimeUs;
    }

    /**
     * Same scheme as the audio method at 90 kHz ticks; it is also gated by audioTiming.
     */
    private void updateVideoTimestamps(long presentationTimeUs){
        if (this.audioTiming) {
            videoBurstSamples = (videoBurstSamples + 1);
            if (videoBurstStartUs != 0L) {
                if ((presentationTimeUs - videoBurstStartUs) > 1000000L) {
                    videoGapCount = (videoGapCount + 1);
                    if (videoGapCount == 1 || videoLastBurstSize != videoBurstSamples) {
                        videoLastBurstSize = videoBurstSamples;
                        videoBurstTotal = (videoBurstTotal + 1);
                    }
                    videoBurstSamples = 0;
                    videoGapTotal = (videoGapTotal + 1);
                    videoBurstStartUs = presentationTimeUs;
                }
            } else {
                videoBurstStartUs = presentationTimeUs;
            }
        }
        long bufferToSampleTimestampStream =  ((presentationTimeUs * 90000L) + 500000L) / 1000000L;
        long bufferToSampleTimestampSync = ((videoLastRawUs * 90000L) + 500000L) / 1000000L;
        videoSyncPts =  bufferToSampleTimestampStream -  bufferToSampleTimestampSync;
        if (videoSyncPts != videoPrevSyncPts) {
            int calcTimestampDiff = (int) (((((videoPrevSyncPts - videoSyncPts)) * 1000000L) + 45000L) / 90000L);
            if (calcTimestampDiff > -100 && calcTimestampDiff < 100) {
                videoSyncPts = videoPrevSyncPts;
            }
        }
        if(videoSyncPts != videoPrevSyncPts)
            videoAdjustCount = (videoAdjustCount + 1);
        videoPrevSyncPts = videoSyncPts;
        videoLastRawUs = presentationTimeUs;
    }

    /**
     * Zeroes the base class's baseTime and every counter, so containerOverhead starts from its
     * minimum; onStart may clear audioTiming again afterwards.
     */
    private void resetCounters() {
        baseTime = (long) 0;
        this.audioTiming = true;
        this.audioGapCount = 0;
        this.audioBurstSamples = 0;
        this.audioBurstStartUs = 0L;
        this.audioLastBurstSize = 0L;
        this.audioBurstTotal = 0;
        this.audioGapTotal = 0;
        this.videoGapCount = 0;
        this.videoBurstSamples = 0;
        this.videoBurstStartUs = 0L;
        this.videoLastBurstSize = 0L;
        this.videoBurstTotal = 0;
        this.videoGapTotal = 0;

        audioSyncPts = 0L;
        audioPrevSyncPts = 0L;
        audioLastRawUs = 0L;
        audioAdjustCount = 0;
        videoSyncPts = 0L;
        videoPrevSyncPts = 0L;
        videoLastRawUs = 0L;
        videoAdjustCount = 0;
        audioSamplesWritten = 0;
        videoSamplesWritten = 0;
        keyFramesWritten = 0;
        bytesWritten = 0L;
    }

    /**
     * Detaches both listeners first so no packet is queued after the queues are cleared and
     * nulled, then stops the recording.
     */
    private void releaseQueues() {
        if (audioEncoder != null) {
            audioEncoder.setFrameListener(null);
        }
        if (videoEncoder != null) {
            videoEncoder.setFrameListener(null);
        }
        if (audioQueue != null) {
            audioQueue.clear();
            audioQueue = null;
        }
        if (videoQueue != null) {
            videoQueue.clear();
            videoQueue = null;
        }
        stop();
    }

    @Override
    protected void writeFrame() {

        // Each pass writes at most one audio and one video sample, interleaving the two tracks
        // until both queues are empty.
        while (audioQueue.size() > 0 || videoQueue.size() > 0) {
            if (audioQueue.size() > 0 && audioEnabled) {
                MuxSample sample = audioQueue.poll();
                if (sample == null) {
                    return;
                }

                // The written pts is time elapsed by the base class's clock, not the encoder
                // timestamp; each sample also posts a progress WarningEvent carrying durationMs.
                long presentationTimeUs = elapsedMicros();
                durationMs = presentationTimeUs / 1000;
                recordStartTime = durationMs;
                WarningEvent.create(5557).setDesc("Recording file update real time!").setExtra(durationMs).post();

                updateAudioTimestamps(presentationTimeUs);
                // The estimate uses the backing array length, which can exceed the sample size
                // after pool rounding, plus overhead and bytes already written.
                boolean stopRecording = shouldStopRecording(sample.data.array().length + containerOverhead() + bytesWritten);
                if (stopRecording) {
                    releaseQueues();
                    return;
                }

                MediaCodec.BufferInfo info = sample.info;
                // Keeps offset, size and flags and replaces only the pts.
                info.set(info.offset, info.size, presentationTimeUs, info.flags);
                frameCount = sample.info.presentationTimeUs;
                ALog.e("MP4Muxer", "xxx raw audio time = " + sample.info.presentationTimeUs + "sample length = " + sample.info.size + "sample flag = " + sample.info.flags);

                muxer.writeSampleData(audioTrack, sample.data, info);
                if (spareSample == null) {
                    spareSample = obtainSample(sample.data.capacity());
                    spareSample.copyFrom(sample);
                }
                audioSamplesWritten++;
                bytesWritten += info.size;
                // The sample goes back to the pool right after writing, so nothing may use it
                // later.
                sample.recycle();
            }

            if (videoQueue.size() > 0) {
                MuxSample sample = videoQueue.poll();
                if (sample == null) {
                    return;
                }

                // Only a flags value exactly equal to BUFFER_FLAG_KEY_FRAME counts as a key frame.
                boolean isKeyFrame = (sample.info.flags == MediaCodec.BUFFER_FLAG_KEY_FRAME);
                // Before audio is enabled, a non-key frame is polled and discarded and writeFrame
                // returns.
                if (!audioEnabled && !isKeyFrame) {
                    ALog.d("MP4Muxer", "drop video frame ...waiting I frame !");
                    return;
                }

                // 画面与音频的时间差达到指定时间时再开始录制
                if (!audioEnabled) {
                    // Drops queued audio whose original pts differs from this key frame's by more
                    // than 50 after dividing by 1000, stopping at the first closer sample or an
                    // empty queue, then enables audio so both tracks are written from here on.
                    int pts = (int) sample.info.presentationTimeUs;
                    long spaceTime = 0;
                    while (audioQueue.size() > 0) {
                        spaceTime = Math.abs(audioQueue.peek().info.presentationTimeUs - pts) / 1000;
                        if (spaceTime > 50) {
                            audioQueue.poll();
                            ALog.d("MP4Muxer", "drop audio frame ...for sync!");
                        }
                        if (spaceTime > 50 && audioQueue.size() > 0) {
                            continue;
                        }
                        break;
                    }
                    audioEnabled = true;
                }

                long presentationTimeUs = elapsedMicros();
                durationMs = presentationTimeUs / 1000;
                lastTime = durationMs;
                // startTime gets the encoder-side pts, while lastTime and durationMs come from
                // elapsed time.
                startTime = sample.info.presentationTimeUs;
                WarningEvent.create(5557).setDesc("Recording file update real time!").setExtra(durationMs).post();

                updateVideoTimestamps(presentationTimeUs);
                // stop() runs here a second time after releaseQueues. stop() only does work while
                // recording is true, and it clears that flag at the end.
                boolean stopRecording = shouldStopRecording(sample.data.array().length + containerOverhead() + bytesWritten);
                if (stopRecording) {
                    releaseQueues();
                    stop();
                    return;
                }

                MediaCodec.BufferInfo info = sample.info;
                info.set(info.offset, info.size, presentationTimeUs, info.flags);
                muxer.writeSampleData(videoTrack, sample.data, info);
                videoSamplesWritten++;
                bytesWritten += info.size;
                // Key-frame count adds four bytes each to containerOverhead.
                if (info.flags == MediaCodec.BUFFER_FLAG_KEY_FRAME) {
                    keyFramesWritten++;
                }
                sample.recycle();
            }
        }

        try {
            // Sleeps about 1 ms after the queues run dry; an interruption is ignored.
            Thread.sleep(1);
        } catch (InterruptedException e) {
        }
    }

    @Override
    protected void onStart() {
        // One listener serves both encoders, so the packet index alone routes a packet to the
        // audio or video queue.
        frameListener = new BaseEncoder.FrameListener() {
            @Override
            public void onFrameEncoded(AudioPacket packet) {
                // packets with index 10 come from the audio encoder
                enqueueFrame(packet, packet.index == 10);
            }
        };

        // Tracks must be added before muxer.start(), which start() calls only after this method;
        // without audio the burst tracking is turned off.
        if (isAudioReady()) {
            MediaFormat audioFormat = createAacFormat(MediaCodecInfo.CodecProfileLevel.AACObjectLC,
                    audioParameters.sampleRate, audioParameters.channelCount);
            audioTrack = muxer.addTrack(audioFormat);
            audioEncoder.setFrameListener(frameListener);
        } else {
            audioTiming = false;
        }

        if (isVideoReady()) {
            MediaFormat videoFormat = createAvcFormat(outputTarget.height, outputTarget.width,
                    outputTarget.frameRate, outputTarget.sps, outputTarget.pps);
            videoTrack = muxer.addTrack(videoFormat);
            videoEncoder.setFrameListener(frameListener);
        } else {
            // Without video there is no key frame to wait for, so audio is enabled from the
            // outset.
            audioEnabled = true;
            audioTiming = false;
        }
    }

    /**
     * recording is set from start() to stop(). start() is ignored while it is set, and stop()
     * only acts while it is set.
     */
    @Override
    public synchronized void start() {//启动录制
        // After stop releases the muxer, it is null and start() returns immediately.
        if (recording || muxer == null) {
            return;
        }
        // Counters are reset before onStart so that onStart's clearing of audioTiming is not
        // undone.
        resetCounters();//重置参数
        onStart();
        // MediaMuxer rejects writeSampleData before start(), so the muxer starts before the base
        // class.
        muxer.start();
        super.start();
        recording = true;
    }

    @Override
    public synchronized void stop() {//停止录制 中断录制会调用
        if (recording) {
            if (audioEncoder != null) {
                audioEncoder.setFrameListener(null);
            }
            if (videoEncoder != null) {
                videoEncoder.setFrameListener(null);
            }

            // Audio still waiting for a key frame: if video is queued, wait in 20 ms steps for
            // another thread to drain it, wait once more, then discard audio if it was still not
            // enabled; with no video queued, discard the audio at once.
            if (!this.audioEnabled && audioQueue.size() > 0) {
                if (videoQueue.size() > 0) {
                    while (videoQueue.size() > 0) {
                        try {
                            Thread.sleep(20);
                        } catch (InterruptedException e) {
                            // ignore
                        }
                    }
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        // ignore
                    }
                    if (!this.audioEnabled) {
                        audioQueue.clear();
                        this.audioEnabled = true;
                    }
                } else {
                    audioQueue.clear();
                    this.audioEnabled = true;
                }
            }

            super.stop();
            // Cleared so a later session again waits for a video key frame.
            this.audioEnabled = false;

            if (muxer != null) {
                try {
                    muxer.stop();
                    muxer.release();
                    muxer = null;
                } catch (IllegalStateException e) {
                    ALog.e("MP4Muxer", "The number of recorded samples is 0");
                }
            }

            if (audioQueue != null) {
                audioQueue.clear();
                audioQueue = null;
            }
            if (videoQueue != null) {
                videoQueue.clear();
                videoQueue = null;
            }
            // Empties the static pool shared by every instance.
            if (samplePool != null) {
                samplePool.clearAll();
            }

            // Final reported size is the bytes written plus the estimated container overhead.
            finishRecording(bytesWritten + containerOverhead());

            // Cleared last, so a nested stop() from releaseQueues does nothing.
            recording = false;
        }
    }

    @Override
    protected long containerOverhead() {//muxer writeSampleData写入数据 所占用的命名空间
        // Sums fixed header sizes with per-entry costs: 8 bytes per adjustment, 4 per key frame, 4
        // per sample, 12 per burst and 4 per gap. Fresh counters give 1248, returned as 3072; with
        // 1300 samples and 10 key frames the sum is 6488 and the result 9560.
        int overhead = 48 + 1024 + (audioAdjustCount + videoAdjustCount) * 8 +
                (24 + keyFramesWritten * 4) + (56 + (audioSamplesWritten + videoSamplesWritten) * 4) +
                (48 + audioBurstTotal * 4 * 3 + videoBurstTotal * 4 * 3) + (48 + audioGapTotal * 4 + videoGapTotal * 4);
        if (overhead < 3072) {
            return 3072L;
        }
        return overhead + 3072;
    }

}
