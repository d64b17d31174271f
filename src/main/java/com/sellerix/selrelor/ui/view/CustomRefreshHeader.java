/*
 * Builds a SmartRefreshLayout header in code: a small spinner and a grey label centred in a row.
 * onStateChanged switches the label text and the spinner's visibility as the refresh state moves.
 */
package com.sellerix.selrelor.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * 下拉刷新头：文字随下拉状态变化，刷新中左侧显示转圈。
 */
public class CustomRefreshHeader extends LinearLayout implements RefreshHeader {

    private final ProgressBar mProgress;
    private final TextView mText;

    public CustomRefreshHeader(Context context) {
        this(context, null);
    }

    public CustomRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // Converts 16 dp to pixels; at density 3 this gives 48 px of top and bottom padding, and
        // the label's left padding of half that, 24 px, separates it from the spinner.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(0, pad, 0, pad);
        mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mProgress.setVisibility(GONE);
        mText = new TextView(context);
        mText.setTextColor(Color.GRAY);
        mText.setPadding(pad / 2, 0, 0, 0);
        mText.setText("下拉刷新");
        addView(mProgress);
        addView(mText);
    }

    @Override
    public View getView() {
        // The refresh layout hosts this view itself as the header.
        return this;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // The spinner shows only while refreshing; every state not named below, the idle one
        // included, falls back to the pull prompt.
        mProgress.setVisibility(newState == RefreshState.Refreshing ? VISIBLE : GONE);
        switch (newState) {
            case Refreshing:
                mText.setText("正在刷新...");
                break;
            case ReleaseToRefresh:
                mText.setText("释放立即刷新");
                break;
            default:
                mText.setText("下拉刷新");
                break;
        }
    }
}
