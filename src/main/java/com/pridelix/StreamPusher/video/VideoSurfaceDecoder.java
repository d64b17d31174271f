/*
 * Decoder built on BaseDecoder that keeps a MediaCodec, a VideoConfig, a surface view and an
 * optional output file. The constructor sets the log tag and stores the config and view. stop runs
 * the base stop, drops the view, sets the processor's output to null and closes the output file if
 * one is open.
 */
package com.pridelix.StreamPusher.video;

import android.media.MediaCodec;
import android.view.Surface;

import com.pridelix.StreamPusher.BaseDecoder;
import com.pridelix.StreamPusher.VideoProcessor.Output;
import com.pridelix.StreamPusher.sdk.SPSurfaceView;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class VideoSurfaceDecoder extends BaseDecoder {


    private MediaCodec decoder = null;
    private MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    private ByteBuffer[] inputBuffers = null;
    private VideoConfig config = null;
    private SPSurfaceView surfaceView = null;
    private final Object lock2 = new Object();
    private Placeholder placeholder = null;
    private Surface surface = null;
    private RandomAccessFile outputFile = null;

    public VideoSurfaceDecoder(VideoConfig conf, SPSurfaceView surfaceView){
        logTag = "VideoSurfaceDecoder";
        this.config = conf;
        this.surfaceView = surfaceView;
    }

    @Override
    public synchronized void stop() {
        super.stop();
        surfaceView = null;

        if(processor != null){
            // The cast fixes the parameter type of the null passed to setOutput.
            processor.setOutput((Output) null);
        }
        // Close errors are swallowed; when close throws, the field keeps its old reference.
        try {
            if(outputFile !=null)
                outputFile.close();
            outputFile = null;
        } catch (Exception e) {

        }

    }
}
