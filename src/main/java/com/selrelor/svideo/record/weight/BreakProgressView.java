/*
 * The view runs no timer. The caller feeds in time with setProgress and marks each segment start
 * with addBreakProgress, while touches only report down and up to the listener. onDraw paints
 * everything from mProgress, mMax, mBreaks and the flags isRemoveStatus, isTouching and mCanTouch.
 * Every setter invalidates, so the next frame shows each change.
 */
package com.selrelor.svideo.record.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.selrelor.svideo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 录制按钮: 按住录制, 松开停止; 外圈为录制进度, 白色刻度为各段的分界.
 * 删除最后一段分两步: 第一次标出最后一段, 再点一次才删.
 */
public class BreakProgressView extends View {
    public interface OnBreakProgressListener {
        void remove();

        void progress(int recordTime);

        void complete();
    }

    public interface OnRecordChangeListener {
        void onEventDown();

        void onEventUp();

        void onDontTouch();
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    /**
     * Holds the segment start positions in progress units, in the order they were added. The last
     * entry is where the newest segment began, and progress returns there when that segment is
     * removed.
     */
    private final List<Integer> mBreaks = new ArrayList<>();
    private final int mColor;
    /**
     * mMax starts at 1 so that onDraw has a nonzero divisor before setMax is called.
     */
    private int mMax = 1, mProgress;
    private boolean mCanTouch = true, isTouching, isRemoveStatus;
    private OnBreakProgressListener mOnBreakProgressListener;
    private OnRecordChangeListener mOnRecordChangeListener;

    public BreakProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mColor = ContextCompat.getColor(context, R.color.theme_pink);
    }

    public void setOnBreakProgressListener(OnBreakProgressListener listener) {
        mOnBreakProgressListener = listener;
    }

    public void setOnRecordChangeListener(OnRecordChangeListener listener) {
        mOnRecordChangeListener = listener;
    }

    public void setMax(int max) {
        mMax = max;
        invalidate();
    }

    public int getMax() {
        return mMax;
    }

    public int getCurrentProgress() {
        return mProgress;
    }

    public void setProgress(int progress) {
        // Progress is clamped only from above. complete fires on every call that lands at or past
        // the maximum, not just the first.
        mProgress = Math.min(progress, mMax);
        invalidate();
        if (mOnBreakProgressListener != null) {
            mOnBreakProgressListener.progress(mProgress);
            if (mProgress >= mMax) {
                mOnBreakProgressListener.complete();
            }
        }
    }

    /** 新的一段从 progress 开始 */
    public void addBreakProgress(int progress) {
        mBreaks.add(progress);
        invalidate();
    }

    public void removeLastBreakProgress() {
        // With nothing recorded the call is ignored and no delete is marked.
        if (mProgress <= 0) {
            return;
        }
        if (!isRemoveStatus) {
            isRemoveStatus = true;
        } else {
            isRemoveStatus = false;
            // mProgress is assigned directly, so listeners get remove but no progress call. With
            // no break recorded, progress falls back to 0.
            mProgress = mBreaks.isEmpty() ? 0 : mBreaks.remove(mBreaks.size() - 1);
            if (mOnBreakProgressListener != null) {
                mOnBreakProgressListener.remove();
            }
        }
        invalidate();
    }

    public void resetRemoveStatus() {
        isRemoveStatus = false;
        invalidate();
    }

    public void resetAllStatus() {
        mBreaks.clear();
        mProgress = 0;
        isRemoveStatus = false;
        invalidate();
    }

    /** 不能录时正在按住的也结束 */
    public void setCanTouch(boolean canTouch) {
        mCanTouch = canTouch;
        if (!canTouch) {
            cancelTouch();
        }
        invalidate();
    }

    /** 结束正在进行的按住录制 */
    public void cancelTouch() {
        // The guard means a second up, or setCanTouch(false) followed by the finger lifting,
        // reports onEventUp only once.
        if (isTouching) {
            isTouching = false;
            invalidate();
            if (mOnRecordChangeListener != null) {
                mOnRecordChangeListener.onEventUp();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The down is still consumed, so the rest of the gesture comes here. Its later up
                // finds isTouching false and reports nothing.
                if (!mCanTouch) {
                    if (mOnRecordChangeListener != null) {
                        mOnRecordChangeListener.onDontTouch();
                    }
                    return true;
                }
                isTouching = true;
                invalidate();
                if (mOnRecordChangeListener != null) {
                    mOnRecordChangeListener.onEventDown();
                }
                return true;
            case MotionEvent.ACTION_UP:
            // A cancel, such as a parent taking over the gesture, ends recording just as lifting
            // the finger does.
            case MotionEvent.ACTION_CANCEL:
                cancelTouch();
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 12;
        // The radius is pulled in by half a stroke so the ring's outer edge meets the shorter
        // side. A 120 px view gives stroke 10 and radius 55, so the ring ends at 60.
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = size / 2 - stroke / 2;
        mRect.set(cx - r, cy - r, cx + r, cy + r);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(0x66FFFFFF);
        canvas.drawArc(mRect, 0, 360, false, mPaint);
        mPaint.setColor(mColor);
        // A start of -90 is twelve o'clock. The float product keeps large values from overflowing
        // int, so progress 7500 of 15000 sweeps 180 degrees.
        canvas.drawArc(mRect, -90, 360f * mProgress / mMax, false, mPaint);
        if (isRemoveStatus) {
            int last = mBreaks.isEmpty() ? 0 : mBreaks.get(mBreaks.size() - 1);
            mPaint.setColor(Color.DKGRAY);
            // With breaks at 0 and 6000 and progress 9000 of 12000, the grey arc starts at 90
            // degrees and sweeps 90.
            canvas.drawArc(mRect, -90 + 360f * last / mMax, 360f * (mProgress - last) / mMax, false, mPaint);
        }
        mPaint.setColor(Color.WHITE);
        for (int b : mBreaks) {
            canvas.drawArc(mRect, -90 + 360f * b / mMax - 1, 2, false, mPaint);
        }
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mCanTouch ? mColor : Color.GRAY);
        // The pressed circle loses one more stroke width: in the 120 px example it is 45 px idle
        // and 35 px while touching.
        canvas.drawCircle(cx, cy, isTouching ? r - stroke * 2 : r - stroke, mPaint);
    }
}
