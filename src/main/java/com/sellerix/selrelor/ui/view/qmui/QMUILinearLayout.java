/*
 * A LinearLayout that only passes its three constructors to the base class, so it measures, lays
 * out and handles clicks exactly as LinearLayout does.
 */
package com.sellerix.selrelor.ui.view.qmui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 我的页面里可点击的条目容器。
 */
public class QMUILinearLayout extends LinearLayout {

    public QMUILinearLayout(Context context) {
        super(context);
    }

    public QMUILinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QMUILinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
