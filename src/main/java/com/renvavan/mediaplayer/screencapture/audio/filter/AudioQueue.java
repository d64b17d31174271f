/*
 * Buffers PCM packets in arrival order and hands them back as packets of a requested byte length.
 * push appends non-empty packets and recycles empty ones. take copies bytes from the head packets
 * into a new pooled packet. It advances the offset of a partly used head and recycles each head it
 * empties.
 */
package com.renvavan.mediaplayer.screencapture.audio.filter;

import com.renvavan.mediaplayer.screencapture.buffer.AudioPacket;
import com.renvavan.mediaplayer.screencapture.buffer.PooledPacket;

import java.util.LinkedList;
import java.util.Queue;

public class AudioQueue {
    private Queue<AudioPacket> queue;
    private boolean isCacheFlushed;

    public AudioQueue() {
        queue = new LinkedList<>();
        isCacheFlushed = false;
    }

    /**
     * Returns null only when the queue is empty; if the queue runs short, the result holds fewer
     * than length bytes. Example: with heads of 300 and 500 bytes and a length of 600, all 300 are
     * copied, then 300 of the 500, leaving the second head at its offset plus 300.
     */
    public AudioPacket take(int length) {
        /* ------------------------ */
        // peek 和 poll 的区别
        // peek，仅仅查看头元素，不移除
        // 队尾添加使用 offer方法，队头删除使用 poll
        // poll 和 remove 都是获取并删除列表头
        // 列表为空时，poll 返回 null ， remove 抛出异常 NoSuchElementException
        /* ------------------------ */
        AudioPacket srcOld = queue.peek();
        if (srcOld == null) {
            return null;
        }
         AudioPacket dest = PooledPacket.obtain(length);
        while (srcOld != null) {
            if (srcOld.length() > length) {
                dest.appendRange(srcOld.getData(), srcOld.getOffset(), length);
                //更新offset的位置
                srcOld.setOffset(srcOld.getOffset() + length);
                break;
            } else if (srcOld.length() >= length) {
                dest.appendRange(srcOld.getData(), srcOld.getOffset(), length);
                //recycle带来的offset 更新、reset
                queue.poll();
                srcOld.recycle();
                break;
            } else {
                length = length - srcOld.length();
                dest.appendRange(srcOld.getData(), srcOld.getOffset(), srcOld.length());
                //下一个需要remove 重新取
                queue.poll();
                srcOld.recycle();
            }
            //更新至下一个src同时更新目的dest值
            srcOld = queue.peek();
        }

        return dest;
    }

    public void clear(){
        queue.clear();
        isCacheFlushed = false;
    }

    public void push(AudioPacket chunk, boolean lastChunk) {
        // The flag is recorded before the null check, so push(null, true) still marks the end.
        if (lastChunk) {
            isCacheFlushed = true;
        }
        if (chunk == null) {
            return;
        }
        if (chunk.length() == 0) {
            chunk.recycle();
            return;
        }

        queue.add(chunk);
    }


}
