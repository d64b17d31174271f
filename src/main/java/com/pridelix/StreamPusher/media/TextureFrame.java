/*
 * Describes a texture made outside the pusher: the EGL context that owns it, its id, and the
 * callback to hand it back through once drawn.
 */
package com.pridelix.StreamPusher.media;

import android.opengl.EGLContext;

/**
 * 外部纹理帧：纹理所在的 EGL 上下文、纹理 id，用完交还 recycler
 */
public class TextureFrame {
    public interface Recycler {
        void recycle(TextureFrame frame);
    }

    public EGLContext eglContext;
    public int textureId;
    public Recycler recycler;
}
