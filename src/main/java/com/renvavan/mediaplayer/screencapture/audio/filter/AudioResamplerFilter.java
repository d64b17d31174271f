/*
 * Collects incoming PCM into blocks of 1024 input frames and passes each full block through an
 * AudioResampler to the output format. formatChanged must run first: it records the input format,
 * rebuilds the resampler and sizes the buffers; until then, process returns packets untouched.
 * process keeps leftover bytes in a pending buffer and resamples as many full blocks as the input
 * allows. It merges their outputs into one pooled packet stamped with the incoming packet's
 * timestamp. reset releases the resampler, so formatChanged is needed again.
 */
package com.renvavan.mediaplayer.screencapture.audio.filter;

import com.pridelix.StreamPusher.audio.filter.AudioFormat;

import android.util.Log;

import com.renvavan.mediaplayer.screencapture.buffer.AudioPacket;
import com.renvavan.mediaplayer.screencapture.buffer.PooledPacket;
import com.renvavan.mediaplayer.screencapture.utils.ALog;

import java.io.RandomAccessFile;
import java.util.LinkedList;

// 对AudioResampler进行一层封装，对pcm16数据进行重采样、变声道
public class AudioResamplerFilter extends BaseFilter {

    private enum State {
        IDLE,
        INITED,
    }

    private State mState;
    private AudioFormat mInFormat;
    private AudioFormat mOutFormat;

    /**
     * The byte size of one 1024-frame input block; formatChanged recomputes it.
     */
    private int mChunkSize = 2048;
    /**
     * Holds input bytes that fall short of a full block between calls. mTempBuffer assembles each
     * block passed to the resampler, and mOutputBuffer receives the converted bytes.
     */
    private byte[] mPendingBuffer;
    private byte[] mTempBuffer;
    private byte[] mOutputBuffer;
    //mPendingBuffer 已经使用的长度
    private int mPendingBufferOffset;

    /**
     * Resampled packets from the current call, merged before being returned.
     */
    private LinkedList<AudioPacket> mAudioList;

    private RandomAccessFile mPcmFile = null;
    private int mCount = 0;

    private AudioResampler resampler = null;

    public AudioResamplerFilter(AudioFormat outFormat) {
        mState = State.IDLE;
        mInFormat = null;
        mOutFormat = outFormat;
        if (mOutFormat == null) {
            // default
            mOutFormat = new AudioFormat(44100, 1, 2);
        }
        mPendingBuffer = null;
        mTempBuffer = null;
        mOutputBuffer = null;
        mPendingBufferOffset = 0;
        mAudioList = new LinkedList<>();
        mPcmFile = null;


        resampler = new AudioResampler();
    }

    @Override
    protected void reset() {
        // Releasing sets mState to IDLE, so process passes packets through until formatChanged
        // runs again.
        if (resampler.isInitialized()) {
            resampler.release();
            mState = State.IDLE;
        }
        mPendingBufferOffset = 0;
        mAudioList.clear();
    }

    @Override
    protected AudioFormat formatChanged(AudioFormat audioFilter) {
        mInFormat = audioFilter;
        ALog.i("AudioResamplerFilter","doFormatChanged resamle from mInFormat sampleRate : " + mInFormat.sampleRate + ", channelNum : " + mInFormat.channelNum + ", byteWidth: " + mInFormat.byteWidth);
        ALog.i("AudioResamplerFilter","doFormatChanged resamle to mOutFormat sampleRate : " + mOutFormat.sampleRate + ", channelNum : " + mOutFormat.channelNum + ", byteWidth: " + mOutFormat.byteWidth);

        // The resampler only builds a handle when not initialized, so it is released first to pick
        // up the new formats.
        if (resampler.isInitialized()) {
            resampler.release();
        }
        // 初始化重采样器，支持声道数、采样率、采样格式的转换
        resampler.init(mInFormat, mOutFormat);

        // 1024 帧的字节数
        mChunkSize = mInFormat.byteWidth * mInFormat.channelNum * 1024;

        // For example, 2-byte samples in stereo give 2 * 2 * 1024 = 4096 bytes per block.
        mPendingBuffer = new byte[mChunkSize];
        mTempBuffer = new byte[mChunkSize];

        // Output room is the converted size of one input block at the output rate, width and
        // channel count, and never less than four times the input block.
        long outFrames = (1024L * mOutFormat.sampleRate + mInFormat.sampleRate - 1) / mInFormat.sampleRate;
        // Example: 48000 Hz in and 44100 Hz out need ceil(1024 * 44100 / 48000) = 941 frames, or
        // 3764 bytes at 2-byte stereo. The floor of 2 * 4 * 2 * 1024 = 16384 bytes is larger, so
        // it wins.
        int outSize = (int) (outFrames * mOutFormat.byteWidth * mOutFormat.channelNum);
        mOutputBuffer = new byte[Math.max(outSize, (mInFormat.byteWidth * 4) * mInFormat.channelNum * 1024)];
        mPendingBufferOffset = 0;
        mState = State.INITED;

        return mOutFormat;
    }

    @Override
    public AudioPacket process(AudioPacket chunk) {
        // Before formatChanged there are no buffers, so the packet is returned as is.
        if (mState != State.INITED) {
            return chunk;
        }
        long timeStamp = chunk.timestampUs;

        AudioPacket output = null;
        // 如果还不足以填满 1024 帧，就记录到 mPendingBuffer 中，等够了再进行转换
        if (chunk.length() < mChunkSize - mPendingBufferOffset) {
            System.arraycopy(chunk.getData(), chunk.getOffset(), mPendingBuffer, mPendingBufferOffset, chunk.length());
            mPendingBufferOffset += chunk.length();
            // update source (chunk) array offset
            chunk.setOffset(chunk.getOffset() + chunk.length());

            // The bytes have been copied, so the packet is recycled here and the caller must not
            // use it again.
            chunk.recycle();

            return null;
        }
        if (mPendingBufferOffset > 0) {
            // The pending bytes become the head of the first block. After that block,
            // mPendingBufferOffset is 0, so later blocks come wholly from chunk.
            System.arraycopy(mPendingBuffer, 0, mTempBuffer, 0, mPendingBufferOffset);
        }

        int resultSize = 0;
        while (true) {
            int need = mChunkSize - mPendingBufferOffset;

            // 如果剩下的数据不够 need 长度了，就不要再处理了，记录剩下的数据，退出循环
            if (chunk.length() < need) {
                System.arraycopy(chunk.getData(), chunk.getOffset(), mPendingBuffer, 0, chunk.length());
                mPendingBufferOffset = chunk.length();
                // update source (chunk) array offset to tail!
                chunk.setOffset(chunk.getOffset() + chunk.length());

                chunk.recycle();

                if (resultSize > 0) {
                    // A single output packet is returned as is. Several are copied into one pooled
                    // packet of their summed size, and each source is recycled.
                    if (mAudioList.size() == 1) {
                        output = mAudioList.get(0);
                    } else if (mAudioList.size() > 1) {
                        output = PooledPacket.obtain(resultSize);

                        for (AudioPacket audio : mAudioList) {
                            // AudioPacket这里记得*recycle*,尤其是多次分配的
                            output.appendRange(audio.getData(), audio.getOffset(), audio.length());

                            audio.recycle();
                        }
                    }

                    mAudioList.clear();
                }

                // 本次没有得到重采样的输出
                if (output == null) {
                    return null;
                }
                // Only the incoming packet's timestamp is used, even when the output includes
                // pending bytes from earlier packets.
                output.timestampUs = timeStamp;
                return output;
            }

            System.arraycopy(chunk.getData(), chunk.getOffset(), mTempBuffer, mPendingBufferOffset, need);
            // update source (chunk) array offset
            chunk.setOffset(chunk.getOffset() + need);
            mPendingBufferOffset = 0;

            // 压入convert 进行转换，转换后返回的实际长度
            int resampleRetSize = resampler.resample(mTempBuffer,  mOutputBuffer);
            // A non-positive result drops the block: its input is already consumed and nothing is
            // added to the output.
            if (resampleRetSize > 0) {
                resultSize += resampleRetSize;
                AudioPacket dst = PooledPacket.obtain(resampleRetSize);
                dst.appendRange(mOutputBuffer, 0, resampleRetSize);
                mAudioList.add(dst);
            } else {
                Log.e("AudioResamplerFilter", "AudioResampler convert error");
            }
        }
    }

    /**
     * set audio output format
     */
    public void setOutFormat(AudioFormat format) {
        if (format == null) {
            return;
        }
        // Takes effect at the next formatChanged, where the resampler and output buffer are built.
        mOutFormat = format;
    }
}
