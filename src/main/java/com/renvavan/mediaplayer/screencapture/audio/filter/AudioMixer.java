/*
 * Mixes two streams of 16-bit little-endian PCM into one, sample by sample. create picks one of
 * three private subclasses by strategy. The shared mixBuffers loop decodes the samples at the same
 * index in both buffers and passes them, with their gain ratios, to the subclass's mix. It then
 * writes the result back in the same byte order. The subclasses differ only in how two scaled
 * samples become one: a clamped sum, a soft compression, or a halved sum.
 */
package com.renvavan.mediaplayer.screencapture.audio.filter;

public abstract class AudioMixer {

    /**
     * 两路音频混音方式
     * <p>
     * <ul>
     *     <li> SUM = 直接叠加
     *     <li> AVERAGE =  除以2再叠加
     *     <li> COMPRESS = 会影响音频响度
     * </ul>
     *
     */
    public enum MixStrategy {
        COMPRESS,
        SUM,
        AVERAGE
    }

    /**
     * 工厂方法，创建不同的混音方式
     *
     * @param mixStrategy MixStrategy
     */
    public static AudioMixer create(MixStrategy mixStrategy) {
        // A null strategy makes this switch throw NullPointerException. Any constant not listed
        // falls back to compression.
        switch (mixStrategy) {
            case COMPRESS:
                return new CompressMixer();
            case AVERAGE:
                return new AverageMixer();
            case SUM:
                return new SumMixer();
            default:
                return new CompressMixer();
        }
    }

    /**
     * 调用方预先统一了缓冲区的长度。上游需要控制，每次pcm的缓存长度
     *
     * @param inBuf       输入
     * @param offset      输入的偏移
     * @param ratio       输入的比例
     * @param extraBuf    另一路输入
     * @param extraOffset 另一路输入的偏移
     * @param extraRatio  另一路输入的比例
     * @param outBuf      输出，为null时新建
     * @param outOffset   输出的偏移
     * @param inLen       输入的长度
     * @return 输出
     */
    protected byte[] mixBuffers(byte[] inBuf, int offset, float ratio, byte[] extraBuf, int extraOffset, float extraRatio, byte[] outBuf, int outOffset, int inLen) {
        // Callers must supply at least inLen bytes in both inputs from their offsets, and room for
        // inLen bytes in outBuf from outOffset. The output is always exactly as long as the input.
        int outLen = inLen;
        if (null == outBuf) {
            outBuf = new byte[outLen];
            outOffset = 0;
        }
        // With both gains at zero, the output range is zero-filled without reading either input.
        if (ratio == 0 && extraRatio == 0) {
            for (int i = outOffset; i < outOffset + outLen; i++) {
                outBuf[i] = 0;
            }
        } else {
            // Each step consumes two bytes per buffer, so if inLen is odd, its last output byte is
            // left unwritten.
            for (int i = 0; i < inLen / 2; i++) {
                int inPos = i * 2 + offset;
                // The low byte comes first. Masking with 0xFF stops sign extension, and the short
                // cast restores the sign: bytes 0x00, 0x80 give -32768.
                int inSample = inBuf[inPos] & 0xFF;

                int inPos2 = inPos + 1;
                inSample |= (inBuf[inPos2] & 0xFF) << 8;
                short inPcmSample = (short) inSample;

                int exPos = i * 2 + extraOffset;
                int exSample = extraBuf[exPos] & 0xFF;

                int exPos2 = exPos + 1;
                exSample |= (extraBuf[exPos2] & 0xFF) << 8;
                short exPcmSample = (short) exSample;

                short outPcmSample = mix(inPcmSample, ratio, exPcmSample, extraRatio);

                int outPos = i * 2 + outOffset;
                outBuf[outPos] = (byte) (outPcmSample & 0xFF);
                outBuf[outPos + 1] = (byte) ((outPcmSample >>> 8) & 0xFF);
            }
        }
        return outBuf;
    }

    protected abstract short mix(short inSample, float inRatio, short extraSample, float extraRatio);

    private static class SumMixer extends AudioMixer {
        @Override
        protected short mix(short inSample, float inRatio, short extraSample, float extraRatio) {
            int scaledIn = (int) (inRatio * inSample);
            int scaledExtra = (int) (extraRatio * extraSample);

            int data = scaledIn + scaledExtra;
            return clip(data);
        }

        private static short clip(int data) {
            // 饱和处理
            int m = data >> 31;
            if (((data >> 15) ^ m) != 0) {
                data = m ^ 0x7FFF;
            }
            return (short) data;
        }
    }

    /**
     * 会影响音频响度
     */
    private static class CompressMixer extends AudioMixer {
        @Override
        protected short mix(short inSample, float inRatio, short extraSample, float extraRatio) {
            int scaledIn = (int) (inRatio * inSample);
            int scaledExtra = (int) (extraRatio * extraSample);

            int mix = (scaledIn + scaledExtra);
            // The branch is chosen by the signs of the unscaled samples but works on the scaled
            // ones. For two positive values it returns a + b - a*b/32767, which stays at or below
            // 32767 when both lie in 0..32767: 16384 and 16384 give 32768 - 8192 = 24576. Negative
            // pairs mirror this, and mixed signs are summed plainly.
            if (inSample < 0 && extraSample < 0) {
                mix = mix - (scaledIn * scaledExtra) / (-32768);
            } else if (inSample > 0 && extraSample > 0) {
                mix = mix - (scaledIn * scaledExtra) / 32767;
            }
            return (short) mix;
        }
    }

    /**
     * 除以2再叠加
     */
    private static class AverageMixer extends AudioMixer {
        @Override
        protected short mix(short inSample, float inRatio, short extraSample, float extraRatio) {
            // Each scaled value is cast to short before halving, and >> 1 rounds toward negative
            // infinity. So 3 and 5 give 1 + 2 = 3, and -3 halves to -2.
            short scaledIn = (short) (inRatio * inSample);
            short scaledExtra = (short) (extraRatio * extraSample);
            return (short) ((scaledIn >> 1) + (scaledExtra >> 1));
        }
    }
}
