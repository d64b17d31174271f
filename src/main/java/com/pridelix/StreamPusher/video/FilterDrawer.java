/*
 * Runs textures through a single BeautyFilter created at construction and returns the filtered
 * texture id. The constructor fills direct, native-order float buffers with the quad vertices and
 * texture coordinates, initializes the filter and, when mirroring is requested, sets the filter's
 * rotation. drawFrame hands the filter the vertex buffer plus one of the two texture buffers.
 * setSize forwards sizes only when one of them changes. release destroys the filter and drops
 * every buffer.
 */
package com.pridelix.StreamPusher.video;

import android.graphics.Bitmap;

import com.pridelix.StreamPusher.filter.BeautyFilter;
import com.pridelix.StreamPusher.filter.base.BaseFilter;
import com.pridelix.StreamPusher.filter.base.Rotation;
import com.pridelix.StreamPusher.filter.base.TextureCoords;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class FilterDrawer {
    private BaseFilter filter;

    private FloatBuffer vertexBuffer;
    private FloatBuffer textureBuffer;
    private FloatBuffer mirroredTextureBuffer;

    private int inputWidth = 0;
    private int inputHeight = 0;
    private int outputWidth = 0;
    private int outputHeight = 0;
    private boolean mirror = false;

    public FilterDrawer(boolean mirror, float level) {
        filter = new BeautyFilter(level);

        // Four bytes per float; native byte order matches what GL reads, and rewinding to position
        // 0 makes reads start at the first vertex.
        vertexBuffer = ByteBuffer.allocateDirect(TextureCoords.VERTICES.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) vertexBuffer.put(TextureCoords.VERTICES)).position(0);

        // Holds the same coordinates as textureBuffer; mirroring comes from the filter rotation
        // set below, not from this buffer's contents.
        mirroredTextureBuffer = ByteBuffer.allocateDirect(TextureCoords.TEXTURE_COORDS.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) mirroredTextureBuffer.put(TextureCoords.getRotation(Rotation.NORMAL, false, true))).position(0);

        textureBuffer = ByteBuffer.allocateDirect(TextureCoords.TEXTURE_COORDS.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) textureBuffer.put(TextureCoords.getRotation(Rotation.NORMAL, false, true))).position(0);

        filter.init();
        this.mirror = mirror;
        if (mirror) {
            // Only the first boolean flag is set here; without mirror the filter keeps whatever
            // rotation it has after init.
            filter.setRotation(Rotation.NORMAL, true, false);
        }
    }

    public int drawFrame(int textureId) {
        // The returned id is whatever the filter produced for this input texture.
        return mirror? filter.onDrawFrame(textureId, vertexBuffer, mirroredTextureBuffer) : filter.onDrawFrame(textureId, vertexBuffer, textureBuffer);
    }

    /**
     * Each field is nulled after release, so a second call finds nothing to free.
     */
    public synchronized void release() {
        if (filter != null) {
            filter.destroy();
            filter = null;
        }
        if (vertexBuffer != null) {
            ((Buffer) vertexBuffer).clear();
            vertexBuffer = null;
        }

        if (mirroredTextureBuffer != null) {
            ((Buffer) mirroredTextureBuffer).clear();
            mirroredTextureBuffer = null;
        }
        if (textureBuffer != null) {
            ((Buffer) textureBuffer).clear();
            textureBuffer = null;
        }
    }

    public void setSize(int inWidth, int inHeight, int outWidth, int outHeight) {
        // Returns early only when all four values match the last call; for example, a repeated
        // 1280x720 to 1280x720 call changes nothing.
        if (inputWidth == inWidth && inputHeight == inHeight) {
            if (outputWidth == outWidth && outputHeight == outHeight) {
                return;
            }
        }
        inputWidth = inWidth;
        inputHeight = inHeight;
        outputWidth = outWidth;
        outputHeight = outHeight;
        // The input size is passed to the filter as its display size, after the output size.
        filter.onOutputSizeChanged(outputWidth, outputHeight);
        filter.onDisplaySizeChanged(inputWidth, inputHeight);
    }

    public void setOverlay(Bitmap bitmap) {
        // The bitmap is passed straight to the filter; nothing is kept here.
        filter.setBitmap(bitmap);
    }
}
