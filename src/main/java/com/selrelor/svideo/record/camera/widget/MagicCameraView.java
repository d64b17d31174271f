package com.selrelor.svideo.record.camera.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import com.selrelor.svideo.record.camera.camera.CameraEngine;
import com.selrelor.svideo.record.camera.encoder.video.ImageEncoderCore;
import com.selrelor.svideo.record.helper.TidalPatFilterType;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 摄像头预览: 预览纹理经着色器加滤镜/美颜显示; 预览帧(NV21)交给 OnImageEncoderListener 编码.
 * 摄像头在主线程开关, GL 只在渲染线程.
 */
public class MagicCameraView extends GLSurfaceView implements GLSurfaceView.Renderer,
        SurfaceTexture.OnFrameAvailableListener, Camera.PreviewCallback {
    public interface OnMagicCameraOpenListener {
        void onCameraOpen();
    }

    private static final String VERTEX = "attribute vec4 p;attribute vec4 t;uniform mat4 m;varying vec2 v;"
            + "void main(){gl_Position=p;v=(m*t).xy;}";
    // 与 ImageEncoderCore 相同的 YUV 调整: f=(亮度倍数,亮度偏移,U偏移,V偏移), g=(饱和度,美颜)
    private static final String FRAGMENT = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;varying vec2 v;uniform samplerExternalOES s;uniform vec4 f;uniform vec2 g;"
            + "void main(){vec3 c=texture2D(s,v).rgb;float y=dot(c,vec3(.299,.587,.114))*f.x+f.y;"
            + "float u=dot(c,vec3(-.169,-.331,.5))*g.x+f.z;float w=dot(c,vec3(.5,-.419,-.081))*g.x+f.w;"
            + "y+=(1.-y)*g.y;gl_FragColor=vec4(y+1.402*w,y-.344*u-.714*w,y+1.772*u,1.);}";

    private final FloatBuffer mQuad = ByteBuffer.allocateDirect(64).order(ByteOrder.nativeOrder()).asFloatBuffer()
            .put(new float[]{-1, -1, 0, 0, 1, -1, 1, 0, -1, 1, 0, 1, 1, 1, 1, 1});
    private final float[] mMatrix = new float[16];
    private volatile SurfaceTexture mSurfaceTexture;
    private int mTexId, mProgram;
    private volatile TidalPatFilterType mFilter = TidalPatFilterType.NONE;
    private volatile boolean mBeauty;
    private OnMagicCameraOpenListener mOnMagicCameraOpenListener;
    private ImageEncoderCore.OnImageEncoderListener mOnImageEncoderListener;

    public MagicCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEGLContextClientVersion(2);
        setRenderer(this);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    public void setOnMagicCameraOpenListener(OnMagicCameraOpenListener listener) {
        mOnMagicCameraOpenListener = listener;
    }

    public void setOnImageEncoderListener(ImageEncoderCore.OnImageEncoderListener listener) {
        mOnImageEncoderListener = listener;
    }

    public void setFilter(TidalPatFilterType filter) {
        mFilter = filter;
        requestRender();
    }

    public void setBeauty(boolean beauty) {
        mBeauty = beauty;
        requestRender();
    }

    /** 预览纹理就绪且摄像头未开时打开摄像头 */
    public void openCamera() {
        if (mSurfaceTexture == null || CameraEngine.getCamera() != null || !CameraEngine.openCamera()) {
            return;
        }
        try {
            CameraEngine.getCamera().setPreviewTexture(mSurfaceTexture);
        } catch (IOException e) {
            e.printStackTrace();
            CameraEngine.releaseCamera();
            return;
        }
        CameraEngine.getCamera().startPreview();
        if (mOnMagicCameraOpenListener != null) {
            mOnMagicCameraOpenListener.onCameraOpen();
        }
    }

    public void switchCamera() {
        CameraEngine.switchCamera();
        openCamera();
    }

    /** 开始把预览帧交给 OnImageEncoderListener */
    public void startImageCallback() {
        Camera camera = CameraEngine.getCamera();
        if (camera == null) {
            return;
        }
        CameraEngine.CameraInfo info = CameraEngine.getCameraInfo();
        for (int i = 0; i < 3; i++) {
            camera.addCallbackBuffer(new byte[info.previewWidth * info.previewHeight * 3 / 2]);
        }
        camera.setPreviewCallbackWithBuffer(this);
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (camera != CameraEngine.getCamera()) {
            return;
        }
        CameraEngine.CameraInfo info = CameraEngine.getCameraInfo();
        if (mOnImageEncoderListener != null) {
            mOnImageEncoderListener.onImageEncoder(new ImageEncoderCore.ImageInfo(data, info.previewWidth, info.previewHeight,
                    info.orientation, info.isFront, mFilter, mBeauty));
        }
        camera.addCallbackBuffer(data);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        CameraEngine.releaseCamera();
        super.surfaceDestroyed(holder);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        mProgram = GLES20.glCreateProgram();
        GLES20.glAttachShader(mProgram, shader(GLES20.GL_VERTEX_SHADER, VERTEX));
        GLES20.glAttachShader(mProgram, shader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT));
        GLES20.glLinkProgram(mProgram);
        int[] tex = new int[1];
        GLES20.glGenTextures(1, tex, 0);
        mTexId = tex[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTexId);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        mSurfaceTexture = new SurfaceTexture(mTexId);
        mSurfaceTexture.setOnFrameAvailableListener(this);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        post(this::openCamera);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        mSurfaceTexture.updateTexImage();
        mSurfaceTexture.getTransformMatrix(mMatrix);
        GLES20.glUseProgram(mProgram);
        int p = GLES20.glGetAttribLocation(mProgram, "p");
        int t = GLES20.glGetAttribLocation(mProgram, "t");
        mQuad.position(0);
        GLES20.glVertexAttribPointer(p, 2, GLES20.GL_FLOAT, false, 16, mQuad);
        mQuad.position(2);
        GLES20.glVertexAttribPointer(t, 2, GLES20.GL_FLOAT, false, 16, mQuad);
        GLES20.glEnableVertexAttribArray(p);
        GLES20.glEnableVertexAttribArray(t);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(mProgram, "m"), 1, false, mMatrix, 0);
        float[] f = mFilter.params;
        GLES20.glUniform4f(GLES20.glGetUniformLocation(mProgram, "f"), f[0], f[1], f[2], f[3]);
        GLES20.glUniform2f(GLES20.glGetUniformLocation(mProgram, "g"), f[4], mBeauty ? ImageEncoderCore.BEAUTY : 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTexId);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        requestRender();
    }

    private static int shader(int type, String source) {
        int s = GLES20.glCreateShader(type);
        GLES20.glShaderSource(s, source);
        GLES20.glCompileShader(s);
        return s;
    }
}
