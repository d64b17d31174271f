/*
 * Works out the size a video view should take within the space its parent offers, from the video
 * size, sample aspect ratio, rotation and an aspect-ratio mode. The setters only store inputs;
 * doMeasure combines them with the two MeasureSpecs and stores a result that the getters return
 * until the next doMeasure. Until a positive video size is set, the result is just the default
 * size from the specs.
 */
package com.renvavan.mediaplayer.sdk.lib.renderview;

import android.view.View;

import java.lang.ref.WeakReference;

/**
 * 视频宽高计算器
 */
public final class MeasureHelper {
    /**
     * 计算好的视频宽高
     */
    private int measuredWidth;
    private int measuredHeight;

    /**
     * 视频宽高
     */
    private int videoWidth;
    private int videoHeight;

    /**
     * 视频采样高宽比，分子分母
     */
    private int sarNum;
    /**
     * Applied only when both are positive; otherwise pixels count as square.
     */
    private int sarDen;

    /**
     * 旋转度数
     */
    private int videoRotation;

    /**
     * 视图宽高比模式
     */
    private int aspectRatioMode = IRenderView.AR_ASPECT_FIT_PARENT;

    /**
     * 视频宽高计算器绑定视图
     */
    private WeakReference<View> viewRef;


    public MeasureHelper(View view) {
        viewRef = new WeakReference<>(view);
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
    }

    public void setVideoSampleAspectRatio(int num, int den) {
        sarNum = num;
        sarDen = den;
    }

    public void setVideoRotation(int degree) {
        videoRotation = degree;
    }

    public void doMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //旋转90或270度时交换宽高测量规格
        int widthSpec = widthMeasureSpec;
        int heightSpec = heightMeasureSpec;
        // For quarter turns the view's width limits the video's height, so the specs swap before
        // any size is read; 0 and 180 keep the order.
        if (videoRotation == 90 || videoRotation == 270) {
            widthMeasureSpec = heightSpec;
            heightMeasureSpec = widthSpec;
        }

        // These defaults stand when no branch below changes them, for example while the video size
        // is still 0 x 0.
        int width = View.getDefaultSize(videoWidth, widthMeasureSpec);
        int height = View.getDefaultSize(videoHeight, heightMeasureSpec);

        // Match-parent takes the spec values as given and skips all ratio logic.
        if (aspectRatioMode == IRenderView.AR_MATCH_PARENT) {
            width = widthMeasureSpec;
            height = heightMeasureSpec;
        } else if (videoWidth > 0 && videoHeight > 0) {
            int widthSpecMode = View.MeasureSpec.getMode(widthMeasureSpec);
            int widthSpecSize = View.MeasureSpec.getSize(widthMeasureSpec);
            int heightSpecMode = View.MeasureSpec.getMode(heightMeasureSpec);
            int heightSpecSize = View.MeasureSpec.getSize(heightMeasureSpec);

            // Both sides are upper bounds, so the aspect-ratio mode decides how the video fits
            // inside them.
            if (widthSpecMode == View.MeasureSpec.AT_MOST && heightSpecMode == View.MeasureSpec.AT_MOST) {
                float specAspectRatio = (float) widthSpecSize / (float) heightSpecSize;
                float displayAspectRatio;
                switch (aspectRatioMode) {
                    case IRenderView.AR_16_9_FIT_PARENT:
                        displayAspectRatio = 16.0f / 9.0f;
                        if (videoRotation == 90 || videoRotation == 270)
                            displayAspectRatio = 1.0f / displayAspectRatio;
                        break;
                    case IRenderView.AR_4_3_FIT_PARENT:
                        displayAspectRatio = 4.0f / 3.0f;
                        if (videoRotation == 90 || videoRotation == 270)
                            displayAspectRatio = 1.0f / displayAspectRatio;
                        break;
                    case IRenderView.AR_ASPECT_FIT_PARENT:
                    case IRenderView.AR_ASPECT_WRAP_CONTENT:
                    case IRenderView.AR_ASPECT_FILL_PARENT:
                    default:
                        displayAspectRatio = (float) videoWidth / (float) videoHeight;
                        if (sarNum > 0 && sarDen > 0)
                            displayAspectRatio = displayAspectRatio * sarNum / sarDen;
                        break;
                }

                // True when the video is relatively wider than the space, for example 1.78 against
                // a 1080 x 1920 area at 0.5625.
                boolean shouldBeWider = displayAspectRatio > specAspectRatio;

                switch (aspectRatioMode) {
                    case IRenderView.AR_16_9_FIT_PARENT:
                    case IRenderView.AR_4_3_FIT_PARENT:
                    case IRenderView.AR_ASPECT_FIT_PARENT:
                        // Fit: the limiting side takes the full spec size and the other shrinks,
                        // so the whole video shows; 1.78 in 1080 x 1920 gives 1080 x 607.
                        if (shouldBeWider) {
                            //指定宽度缩放f
                            width = widthSpecSize;
                            height = (int) (width / displayAspectRatio);
                        } else {
                            //指定高度缩放
                            height = heightSpecSize;
                            width = (int) (height * displayAspectRatio);
                        }
                        break;
                    case IRenderView.AR_ASPECT_FILL_PARENT:
                        // Fill: the other side takes the full spec size so the video covers the
                        // area and overflows it; 1.78 in 1080 x 1920 gives 3413 x 1920.
                        if (shouldBeWider) {
                            //指定高度缩放
                            height = heightSpecSize;
                            width = (int) (height * displayAspectRatio);
                        } else {
                            //指定宽度缩放f
                            width = widthSpecSize;
                            height = (int) (width / displayAspectRatio);
                        }
                        break;
                    case IRenderView.AR_ASPECT_WRAP_CONTENT:
                    default:
                        // Like fit, but the limiting side is also capped at the video's own size,
                        // so small videos are not scaled up.
                        if (shouldBeWider) {
                            //指定宽度 但是不能超过视频宽度
                            width = Math.min(videoWidth, widthSpecSize);
                            height = (int) (width / displayAspectRatio);
                        } else {
                            //指定高度 但是不能超过视频高度
                            height = Math.min(videoHeight, heightSpecSize);
                            width = (int) (height * displayAspectRatio);
                        }
                        break;
                }
            } else if (widthSpecMode == View.MeasureSpec.EXACTLY && heightSpecMode == View.MeasureSpec.EXACTLY) {
                width = widthSpecSize;
                height = heightSpecSize;
                // for compatibility, we adjust size based on aspect ratio
                if (videoWidth * height < width * videoHeight) {
                    width = height * videoWidth / videoHeight;
                } else if (videoWidth * height > width * videoHeight) {
                    height = width * videoHeight / videoWidth;
                }
            } else if (widthSpecMode == View.MeasureSpec.EXACTLY) {
                width = widthSpecSize;
                //直接缩放
                height = width * videoHeight / videoWidth;
                if (heightSpecMode == View.MeasureSpec.AT_MOST && height > heightSpecSize) {
                    height = heightSpecSize;
                }
            } else if (heightSpecMode == View.MeasureSpec.EXACTLY) {
                height = heightSpecSize;
                width = height * videoWidth / videoHeight;
                if (widthSpecMode == View.MeasureSpec.AT_MOST && width > widthSpecSize) {
                    width = widthSpecSize;
                }
            } else {
                width = videoWidth;
                height = videoHeight;

                if (heightSpecMode == View.MeasureSpec.AT_MOST && height > heightSpecSize) {
                    height = heightSpecSize;
                    width = height * videoWidth / videoHeight;
                }

                if (widthSpecMode == View.MeasureSpec.AT_MOST && width > widthSpecSize) {
                    width = widthSpecSize;
                    height = width * videoHeight / videoWidth;
                }
            }
        }

        // Results are stored rather than returned; callers read them through the two getters after
        // doMeasure.
        measuredWidth = width;
        measuredHeight = height;
    }

    /**
     * 获取计算好的视频宽高
     */
    public int getMeasuredWidth() {
        return measuredWidth;
    }

    public int getMeasuredHeight() {
        return measuredHeight;
    }

    /**
     * Expects one of the AR_ constants from IRenderView. Apart from match-parent, the mode only
     * matters when both specs are AT_MOST, and unknown values then behave like wrap-content.
     */
    public void setAspectRatio(int aspectRatio) {
        aspectRatioMode = aspectRatio;
    }
}
