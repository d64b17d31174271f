/*
 * Every path through accepts either writes the packet to the output, recycles it, or hands its
 * payload to a CommandEvent. The return value says whether the packet was taken. The output and
 * mute state come from VideoProcessor and are read under its lock.
 */
package com.pridelix.StreamPusher.video;

import com.pridelix.StreamPusher.VideoProcessor;
import com.pridelix.StreamPusher.event.CommandEvent;
import com.pridelix.StreamPusher.media.MediaPacket;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * 由应用推入画面的视频源：I420 数据(type 1)直接交给编码器；三个平面缓冲(type 4)先按行宽拷成
 * 紧凑的 I420；事件(type 2)作为命令交给 SDK
 */
public class ExternalVideoSource extends VideoProcessor {
    private final VideoConfig config;

    public ExternalVideoSource(VideoConfig config) {
        this.config = config;
    }

    @Override
    public boolean accepts(MediaPacket packet) {
        switch (packet.type) {
            case 1:
                return deliver(packet);
            case 2:
                return CommandEvent.obtain(packet.what, true).data(packet.payload).post();
            case 4:
                return deliver(packPlanes(packet));
            default:
                packet.recycle();
                return false;
        }
    }

    /**
     * The check and the write share the lock, so the output cannot be removed or muted in between;
     * a refused packet is recycled here.
     */
    private boolean deliver(MediaPacket packet) {
        synchronized (lock) {
            if (output == null || sinkMuted) {
                packet.recycle();
                return false;
            }
            output.write(packet);
            return true;
        }
    }

    /** Payload: planes, strides, crop, height, row stride (see StreamPushManager.pushVideoFrame). */
    private MediaPacket packPlanes(MediaPacket in) {
        List<?> params = (List<?>) in.payload;
        ByteBuffer[] planes = (ByteBuffer[]) params.get(0);
        int[] strides = (int[]) params.get(1);
        // Plane sizes come from the configured video size, not from the payload.
        int w = config.width, h = config.height, pos = 0;
        // For example, 1280x720 needs 1280*720*3/2 = 1382400 bytes: a 921600-byte Y plane, then
        // two 230400-byte chroma planes of 640x360.
        MediaPacket out = MediaPacket.obtain(w * h * 3 / 2);
        byte[] dst = out.getData();
        for (int i = 0; i < 3; i++) {
            int pw = i == 0 ? w : w / 2, ph = i == 0 ? h : h / 2;
            for (int row = 0; row < ph; row++) {
                // Each row starts at row times its stride, and only pw bytes are copied, which
                // leaves out any row padding.
                planes[i].position(row * strides[i]);
                planes[i].get(dst, pos, pw);
                pos += pw;
            }
        }
        out.setSize(pos);
        out.timestamp = in.timestamp;
        // Relabelled as type 1 to match directly pushed I420; the input packet is recycled once
        // its bytes are copied.
        out.type = 1;
        in.recycle();
        return out;
    }
}
