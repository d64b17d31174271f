/*
 * Holds one integer position from 0 to mMax, set either by setProgress or by a finger, and draws
 * it as a box over the tick row. Down and move report each new position, and up reports the
 * position divided by mMax.
 */
package com.selrelor.svideo.record.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** 刻度条(每格一秒)上可左右拖动的圆角框, 选音乐的起点 */
public class ScaleRoundRectView extends View {
    public interface OnDragListener {
        void onPositionChange(int position);

        void onChangeUp(float cutScale);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    /**
     * mMax starts at 1 and setMax keeps it at least 1, so the divisions in onTouchEvent and onDraw
     * always have a nonzero divisor.
     */
    private int mMax = 1, mProgress;
    private OnDragListener mOnDragListener;

    public ScaleRoundRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDragListener(OnDragListener listener) {
        mOnDragListener = listener;
    }

    public void setMax(int max) {
        mMax = Math.max(max, 1);
        invalidate();
    }

    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(progress, mMax));
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Maps x to the nearest unit: with width 300 and mMax 30, x 155 gives 15.5, which rounds
        // to 16. An x outside the view is clamped by setProgress.
        int position = Math.round(event.getX() / getWidth() * mMax);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                setProgress(position);
                if (mOnDragListener != null) {
                    mOnDragListener.onPositionChange(mProgress);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mOnDragListener != null) {
                    // A cancel is not handled here, so it produces no onChangeUp.
                    mOnDragListener.onChangeUp(mProgress / (float) mMax);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = getWidth() / (float) mMax, h = getHeight();
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i <= mMax; i++) {
            // Draws mMax + 1 ticks, each 2 px wide and centred vertically. Every fifth tick is
            // half the height and the others a quarter, so 40 or 20 px when h is 80.
            float len = i % 5 == 0 ? h / 2 : h / 4;
            canvas.drawRect(i * step, (h - len) / 2, i * step + 2, (h + len) / 2, mPaint);
        }
        float x = mProgress * step;
        // The box is h/2 wide, centred on the position and inset 2 px top and bottom. With h 80 it
        // is 40 px wide with corners of 10.
        mRect.set(x - h / 4, 2, x + h / 4, h - 2);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(4);
        canvas.drawRoundRect(mRect, h / 8, h / 8, mPaint);
    }
}
