/*
 * Shows a one-line centred message and hides it again after SHOW_TIME milliseconds, using a
 * runnable posted on the view itself.
 */
package com.sellerix.selrelor.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 列表顶部的提示条，如刷新后的“为您推荐了N条更新”。show 后显示两秒自动隐藏。
 */
@SuppressLint("AppCompatCustomView")
public class TipView extends TextView {

    private static final long SHOW_TIME = 2000;

    /**
     * A single runnable instance is kept, so removeCallbacks can cancel exactly the pending hide.
     */
    private final Runnable mHide = () -> setVisibility(GONE);

    public TipView(Context context) {
        this(context, null);
    }

    public TipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        setVisibility(GONE);
    }

    public void show(String tip) {
        setText(tip);
        setVisibility(VISIBLE);
        // 连续 show 时从最后一次重新计时
        removeCallbacks(mHide);
        postDelayed(mHide, SHOW_TIME);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling here keeps a pending hide from running after the view has left the window.
        removeCallbacks(mHide);
        super.onDetachedFromWindow();
    }
}
