/*
 * Adds a switch to NestedScrollView: while it is off, touch handling, interception and the start
 * of nested scrolling all answer false. Neither direct drags nor scrolling children can move it
 * then.
 */
package com.sellerix.selrelor.ui.view;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 可锁定的 NestedScrollView：setScrollingEnabled(false) 后不响应滑动。
 */
public class LockableNestedScrollView extends NestedScrollView {

    private boolean mScrollable = true;

    public LockableNestedScrollView(Context context) {
        this(context, null);
    }

    public LockableNestedScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LockableNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollingEnabled(boolean enabled) {
        mScrollable = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The && short-circuits, so when locked super never sees the event and returning false
        // leaves it unconsumed.
        return mScrollable && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mScrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes, int type) {
        // Refusing here stops a child such as a RecyclerView from passing its scroll up to this
        // view.
        return mScrollable && super.onStartNestedScroll(child, target, axes, type);
    }
}
