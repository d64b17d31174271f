/*
 * Stacks a percentage label above a SeekBar it creates itself and slides the label sideways so it
 * stays over the thumb. Every progress or max change, from the setters or from the user,
 * recomputes the text and position. The bar's callbacks are passed on to an optional listener,
 * with the progress also given as a fraction.
 */
package com.sellerix.selrelor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * 带指示器的进度条：进度条上方的文字跟随滑块移动，显示当前进度的百分比。
 */
public class IndicatorSeekBar extends LinearLayout implements SeekBar.OnSeekBarChangeListener {

    public interface OnIndicatorSeekBarChangeListener {
        /**
         * progressFloat 为进度占总长的比例，0 到 1。
         */
        void onProgressChanged(SeekBar seekBar, int progress, float progressFloat);

        void onStartTrackingTouch(SeekBar seekBar);

        void onStopTrackingTouch(SeekBar seekBar);
    }

    private final TextView mIndicator;
    private final SeekBar mSeekBar;
    private OnIndicatorSeekBarChangeListener mListener;

    public IndicatorSeekBar(Context context) {
        this(context, null);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mIndicator = new TextView(context);
        mIndicator.setTextSize(12);
        mIndicator.setGravity(Gravity.CENTER);
        mSeekBar = new SeekBar(context);
        mSeekBar.setOnSeekBarChangeListener(this);
        addView(mIndicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(mSeekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Runs once so the label reads "0%" before any value is set; widths are still zero here,
        // so the position is corrected by onLayout.
        updateIndicator();
    }

    public void setMax(int max) {
        // SeekBar lowers the current progress if it exceeds the new max, so the label is refreshed
        // from the bar's own values afterwards.
        mSeekBar.setMax(max);
        updateIndicator();
    }

    public void setProgress(int progress) {
        mSeekBar.setProgress(progress);
        updateIndicator();
    }

    public int getProgress() {
        return mSeekBar.getProgress();
    }

    public void setOnSeekBarChangeListener(OnIndicatorSeekBarChangeListener listener) {
        mListener = listener;
    }

    private float fraction() {
        // A max of 0 yields 0 instead of dividing by zero; progress 30 of 120 gives 0.25, shown as
        // "25%", and 1 of 3 rounds to "33%".
        return mSeekBar.getMax() > 0 ? (float) mSeekBar.getProgress() / mSeekBar.getMax() : 0f;
    }

    private void updateIndicator() {
        mIndicator.setText(Math.round(fraction() * 100) + "%");
        moveIndicator();
    }

    private void moveIndicator() {
        // 指示器中心对准滑块中心
        int track = mSeekBar.getWidth() - mSeekBar.getPaddingLeft() - mSeekBar.getPaddingRight();
        // With the bar at left 0, 500 wide with 25 padding on each side, the track is 450; at 0.5
        // the target centre is 25 + 225 = 250, so a 40-wide label is placed at 230.
        float x = mSeekBar.getLeft() + mSeekBar.getPaddingLeft() + track * fraction() - mIndicator.getWidth() / 2f;
        // The clamp keeps the label inside this layout at both ends; a label wider than the layout
        // sits at 0.
        mIndicator.setTranslationX(Math.max(0, Math.min(x, getWidth() - mIndicator.getWidth())));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        moveIndicator();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        updateIndicator();
        // Forwarded for user and code changes alike, since fromUser is not passed on.
        if (mListener != null) mListener.onProgressChanged(seekBar, progress, fraction());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (mListener != null) mListener.onStartTrackingTouch(seekBar);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (mListener != null) mListener.onStopTrackingTouch(seekBar);
    }
}
