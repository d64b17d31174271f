/*
 * Draws a texture through MagicFilter onto a quad that fills the view. When the view and output
 * aspect ratios differ, the vertex coordinates are enlarged so the image fills the view and the
 * excess is cropped. Horizontal mirroring is done by rewriting the texture coordinates. init must
 * run with a GL context current before draw.
 */
package com.pridelix.StreamPusher.video;

import com.pridelix.StreamPusher.filter.base.MagicFilter;
import com.pridelix.StreamPusher.filter.base.Rotation;
import com.pridelix.StreamPusher.filter.base.TextureCoords;
import com.renvavan.mediaplayer.screencapture.utils.ALog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class FilterRenderer {
    private VideoConfig config;
    private FloatBuffer vertexBuffer;
    private FloatBuffer textureBuffer;
    private MagicFilter magicFilter;
    private int frameCount = 0;
    private int viewWidth = 0;
    private int viewHeight = 0;
    private int outputWidth = 0;
    private int outputHeight = 0;
    private boolean flipped = false;

    public FilterRenderer(VideoConfig config) {
        this.config = config;
        magicFilter = new MagicFilter();
        // Four bytes per float, in native byte order as GL expects for client arrays.
        vertexBuffer = ByteBuffer.allocateDirect(4*TextureCoords.VERTICES.length).order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertexBuffer.put(TextureCoords.VERTICES).position(0);

        textureBuffer = ByteBuffer.allocateDirect(4*TextureCoords.TEXTURE_COORDS.length).order(ByteOrder.nativeOrder()).asFloatBuffer();;
        // Starts unmirrored; setFlipHorizontal toggles only the second argument.
        textureBuffer.put(TextureCoords.getRotation(Rotation.NORMAL, false, true)).position(0);

        flipped = false;
    }

    public void init() {
        magicFilter.init();
    }

    public void draw(int textureId) {
        magicFilter.onDrawFrame(textureId, vertexBuffer, textureBuffer);
    }

    public void setSize(int vw, int vh, int ow, int oh) {
        // The filter and vertices are rebuilt only when a size changes, so calling this every
        // frame with the same sizes costs nothing.
        if (viewWidth != vw || viewHeight != vh || outputWidth != ow || outputHeight != oh) {
            ALog.e("VideoMagicFilter", "width = " + vw + " , height " + vh);
            viewWidth = vw;
            viewHeight = vh;
            outputWidth = ow;
            outputHeight = oh;
            magicFilter.onOutputSizeChanged(outputWidth, outputHeight);
            magicFilter.onDisplaySizeChanged(viewWidth, viewHeight);
            // The cross-multiplied test compares the ratios without dividing, and the zero checks
            // keep the later divisions safe. With a 720x720 view and a 1280x720 output, 1280/720
            // is about 1.78, which is greater than 1, so scaleWidth = 720 * 1280 / (720 * 720),
            // about 1.78, and the quad spans x from -1.78 to 1.78 with the sides cut off.
            if (viewWidth * outputHeight != viewHeight * outputWidth &&
                viewWidth != 0 && viewHeight != 0 && outputWidth != 0 && outputHeight != 0) {
                //宽高比不一致时缩放顶点坐标
                float scaleWidth = 1f;
                float scaleHeight = 1f;
                if (1f * outputWidth / outputHeight > 1f * viewWidth / viewHeight) {
                    scaleWidth = 1f * viewHeight * outputWidth / (outputHeight * viewWidth);
                } else {
                    scaleHeight = 1f * viewWidth * outputHeight / (outputWidth * viewHeight);
                }
                vertexBuffer.clear();
                vertexBuffer.put(new float[]{
                    -scaleWidth, -scaleHeight,
                    scaleWidth, -scaleHeight,
                    -scaleWidth, scaleHeight,
                    scaleWidth, scaleHeight,
                }).position(0);
            } else {
                vertexBuffer.clear();
                vertexBuffer.put(TextureCoords.VERTICES).position(0);
            }
        }
    }

    public void setFlipHorizontal(boolean flip) {
        // The buffer is rewritten only when the flip state actually changes.
        if (flipped == flip) {
            return;
        }
        flipped = flip;
        if (flip) {
            textureBuffer.put(TextureCoords.getRotation(Rotation.NORMAL, true, true)).position(0);
        } else {
            textureBuffer.put(TextureCoords.getRotation(Rotation.NORMAL, false, true)).position(0);
        }
    }

    /**
     * Destroys the filter and drops both buffers, so the renderer cannot draw after this call.
     */
    public synchronized void release() {
        if (magicFilter != null) {
            magicFilter.destroy();
            magicFilter = null;
        }
        if (vertexBuffer != null) {
            vertexBuffer.clear();
            vertexBuffer = null;
        }

        if (textureBuffer != null) {
            textureBuffer.clear();
            textureBuffer = null;
        }
    }
}
