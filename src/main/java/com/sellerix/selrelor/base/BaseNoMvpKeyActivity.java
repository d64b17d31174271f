/*
 * Activity base for input pages that hides the soft keyboard when a press lands outside the
 * focused EditText. dispatchTouchEvent checks each press and then passes it on unchanged.
 */
package com.sellerix.selrelor.base;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.sellerix.selrelor.utils.SoftInputUtil;

/** 输入页面: 点击输入框以外的地方收起软键盘 */
public abstract class BaseNoMvpKeyActivity extends BaseNoMvpActivity {
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View v = getCurrentFocus();
        // Only a press (ACTION_DOWN) counts, and only while an EditText holds focus.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && v instanceof EditText) {
            Rect r = new Rect();
            // The field's visible bounds are compared with the raw coordinates of the touch.
            v.getGlobalVisibleRect(r);
            if (!r.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                SoftInputUtil.hideSoftInput(this, (EditText) v);
            }
        }
        // The event always continues to its normal target, so the tap outside still reaches its
        // view.
        return super.dispatchTouchEvent(ev);
    }
}
