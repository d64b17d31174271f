/*
 * Streams one chunk of a file as an OkHttp request body, starting at a byte offset, and reports
 * the bytes sent to a listener as it writes. This lets a large upload be sent in separate pieces.
 */
package com.sellerix.selrelor.http;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

public class ProgressRequestBody extends RequestBody {
    /**
     * A chunk of exactly this size (2,097,152 bytes) takes the fixed-count copy loop. Any other
     * length is copied to the end of the file.
     */
    private long BLOCK_SIZE = 2 * 1024 * 1024;// 每块大小
    ProgressListener listener;
    MediaType contentType;
    File file;
    private long offset;
    private long chunkLength;

    public ProgressRequestBody(MediaType contentType, File file, long currentBlockSize, long currentStartPos,
                               ProgressListener listener) {
        super();
        this.contentType = contentType;
        this.file = file;
        this.offset = currentStartPos;
        this.chunkLength = currentBlockSize;
        this.listener = listener;

    }

    @Override
    public MediaType contentType() {
        return contentType;
    }

    @Override
    public long contentLength() {
        // This is reported as the body length, so the bytes written must match it. The final chunk
        // must therefore be sized to the rest of the file.
        return chunkLength;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        int tmp;
        RandomAccessFile raf = new RandomAccessFile(file, "r");
        // 分块传输
        byte[] buffer = new byte[1024];
        // 移动偏移量至上次断点
        raf.seek(offset);
        long progressTotal = 0;// 当前发送变量，用于更新进度条

        try {
            if (chunkLength == BLOCK_SIZE) {

                // progressTotal runs 0, 1024, … 2,096,128, which gives 2,048 reads of 1,024 bytes
                // and writes exactly one full block.
                while (progressTotal <= chunkLength - 1024) {
                    tmp = raf.read(buffer, 0, 1024);
                    progressTotal += 1024;//更新发送变量
                    listener.onProgress(progressTotal);// 更新进度条
                    // 写入分块数据
                    sink.write(buffer, 0, tmp);
                }

            } else {
                while ((tmp = raf.read(buffer, 0, 1024)) != -1) {
                    // Progress grows by 1024 per read even when fewer bytes come back, so with
                    // 2,500 bytes left it reports 3,072.
                    progressTotal += 1024;
                    listener.onProgress(progressTotal);
                    sink.write(buffer, 0, tmp);
                }
            }
            sink.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            raf.close();
        }
    }

    public interface ProgressListener {
        //进度监听方法
        void onProgress(long currentProgress);
    }
}
