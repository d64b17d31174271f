/*
 * Blocks scrolling of a WebView while the public scrollable flag is false by consuming move events
 * in onTouchEvent; the flag can be flipped at any time.
 */
package com.sellerix.selrelor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * scrollable 为 false 时吞掉滑动手势，内容不能滚动（未购买课程的图文只能看可见部分）。
 */
public class WebViewMod extends WebView {

    public boolean scrollable = true;

    public WebViewMod(Context context) {
        super(context);
    }

    public WebViewMod(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_MOVE is swallowed, so down and up events still reach the WebView and taps on
        // links keep working.
        if (!scrollable && event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            return true;
        }
        return super.onTouchEvent(event);
    }
}
