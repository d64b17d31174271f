package com.pridelix.StreamPusher.video;

import java.nio.ByteBuffer;

public class YuvConvertor {

    // synthetic frame used to probe the encoder
    public static byte[] createTestFrame(final int nv12_frame_size) {
        // Luma plane plus interleaved chroma at half that size.
        final byte[] frame = new byte[nv12_frame_size * 3 / 2];
        for (int i = 0; i < nv12_frame_size; ++i) {
            frame[i] = (byte) (40 + i % 199);
        }
        // Fills chroma in pairs of bytes. This needs the chroma size to be even.
        for (int i = nv12_frame_size; i < nv12_frame_size * 3 / 2; i += 2) {
            frame[i] = (byte) (40 + i % 200);
            frame[i + 1] = (byte) (40 + (i + 99) % 200);
        }
        return frame;
    }

    public static native int convertI420ToNV12(byte[] input, byte[] output, int width, int height);

    // I420 to NV21
    public static native int convertI420ToNV21(byte[] input, byte[] output, int width, int height);

    public static native int convertNV21ToI420(ByteBuffer src_y, ByteBuffer src_u, ByteBuffer src_v, ByteBuffer dst_y, ByteBuffer dst_u, int width, int height, int stride_y, int stride_u, int stride_v);

    // ABGR to I420
    public native int convertABGRToI420(byte[] inputABGR, byte[] output, int frame_rate, int width, int height, int flag, int type);

    public native int convertABGRToYUVI420(ByteBuffer src, byte[] dst_y, int width, int height, int type);

    public static native int convertYUVI420ToARGB(ByteBuffer src_y, ByteBuffer dst, int width, int height);

    public static native int copyPlane(ByteBuffer src, int src_stride, int width, int height, ByteBuffer dst, int dst_stride);

    // copies the luma plane and splits the interleaved chroma into two planes
    public static byte[] nv12ToI420(byte[] nv12, byte[] i420, int width, int height) {
        // Each chroma plane is a quarter of the luma size. For example, 4x4 gives 4 bytes per
        // plane.
        final int nv12_pannel_size = width * height / 4;
        System.arraycopy(nv12, 0, i420, 0, width * height);
        for (int i = 0; i < nv12_pannel_size; ++i) {
            // Even bytes of the interleaved pair go to the first I420 chroma plane and odd bytes
            // to the second.
            i420[width * height + i] = nv12[2 * i +  width * height];
            i420[width * height + nv12_pannel_size + i] = nv12[2 * i + 1 +  width * height];
        }
        return i420;
    }
}
