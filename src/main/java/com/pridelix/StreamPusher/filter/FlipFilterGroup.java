/*
 * Runs a texture through a list of user filters in order, so each filter's output texture becomes
 * the next one's input, and can mirror the whole result left to right. The filter list is copied
 * on construction and on setFilters. init, destroy and the two size callbacks always reach the
 * group's own base first and then every filter in list order. Mirroring lives in textureBuffer,
 * which only the first draw of a frame uses, so the image is flipped exactly once.
 */
package com.pridelix.StreamPusher.filter;

import com.pridelix.StreamPusher.filter.base.BaseFilter;
import com.pridelix.StreamPusher.filter.base.Rotation;
import com.pridelix.StreamPusher.filter.base.TextureCoords;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户滤镜组：按顺序把纹理交给每个滤镜，前一个的输出是后一个的输入；可整体左右镜像
 */
public class FlipFilterGroup extends BaseFilter {
    private List<BaseFilter> filters;
    private boolean flipped;
    private final FloatBuffer vertexBuffer = buffer(TextureCoords.VERTICES);
    private FloatBuffer textureBuffer = buffer(TextureCoords.TEXTURE_COORDS);
    private final FloatBuffer normalTextureBuffer = buffer(TextureCoords.TEXTURE_COORDS);

    public FlipFilterGroup(List<BaseFilter> filters) {
        // Copying means later changes to the caller's list do not affect the chain.
        this.filters = new ArrayList<>(filters);
    }

    private static FloatBuffer buffer(float[] values) {
        // GL vertex data needs a direct buffer in native byte order, 4 bytes per float; resetting
        // the position to 0 makes readers start at the first value.
        FloatBuffer b = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        b.put(values).position(0);
        return b;
    }

    public void setFilters(List<BaseFilter> filters) {
        this.filters = new ArrayList<>(filters);
    }

    public void setFlipped(boolean flipped) {
        // Same value is a no-op, so repeated calls do not allocate new buffers.
        if (this.flipped == flipped) return;
        this.flipped = flipped;
        // The buffer is replaced rather than written in place; with flipped true the x of each
        // coordinate becomes 1 - x, so {0,0,1,0,...} turns into {1,0,0,0,...}.
        textureBuffer = buffer(TextureCoords.getRotation(Rotation.NORMAL, flipped, false));
    }

    @Override
    public void init() {
        super.init();
        for (BaseFilter f : filters) f.init();
    }

    @Override
    public void destroy() {
        super.destroy();
        for (BaseFilter f : filters) f.destroy();
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        for (BaseFilter f : filters) f.onOutputSizeChanged(width, height);
    }

    @Override
    public void onDisplaySizeChanged(int width, int height) {
        super.onDisplaySizeChanged(width, height);
        for (BaseFilter f : filters) f.onDisplaySizeChanged(width, height);
    }

    public int onDrawFrame(int textureId) {
        // With no filters and no mirroring the input texture id is returned without any draw; with
        // mirroring the group draws once itself using the flipped coordinates.
        if (filters.isEmpty()) return flipped ? super.onDrawFrame(textureId, vertexBuffer, textureBuffer) : textureId;
        int texture = textureId;
        boolean first = true;
        for (BaseFilter f : filters) {
            // Only the first filter gets textureBuffer; later filters get the unflipped
            // coordinates, because their input is already mirrored.
            texture = f.onDrawFrame(texture, vertexBuffer, first ? textureBuffer : normalTextureBuffer);
            first = false;
        }
        return texture;
    }
}
