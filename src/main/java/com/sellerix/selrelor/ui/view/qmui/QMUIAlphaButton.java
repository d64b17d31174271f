/*
 * Button that sets its own alpha from its enabled and pressed state. Every setter that can change
 * either state or either switch calls updateAlpha right afterwards, so the alpha always follows
 * the latest values.
 */
package com.sellerix.selrelor.ui.view.qmui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 按下或禁用时变半透明的按钮，两种效果可分别关闭。
 */
@SuppressLint("AppCompatCustomView")
public class QMUIAlphaButton extends Button implements QMUIAlphaViewInf {

    private static final float PRESSED_ALPHA = 0.5f;
    private static final float DISABLED_ALPHA = 0.5f;

    private boolean mChangeAlphaWhenPress = true;
    private boolean mChangeAlphaWhenDisable = true;

    public QMUIAlphaButton(Context context) {
        super(context);
    }

    public QMUIAlphaButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QMUIAlphaButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setPressed(boolean pressed) {
        // The base call runs first so that isPressed in updateAlpha sees the new state.
        super.setPressed(pressed);
        updateAlpha();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        updateAlpha();
    }

    @Override
    public void setChangeAlphaWhenPress(boolean changeAlphaWhenPress) {
        mChangeAlphaWhenPress = changeAlphaWhenPress;
        updateAlpha();
    }

    @Override
    public void setChangeAlphaWhenDisable(boolean changeAlphaWhenDisable) {
        mChangeAlphaWhenDisable = changeAlphaWhenDisable;
        updateAlpha();
    }

    /**
     * Disabled wins over pressed: a disabled button gets 0.5 if the disable effect is on and 1
     * otherwise, even while pressed, and an enabled button gets 0.5 only when pressed with the
     * press effect on.
     */
    private void updateAlpha() {
        float alpha = 1f;
        if (!isEnabled()) {
            if (mChangeAlphaWhenDisable) alpha = DISABLED_ALPHA;
        } else if (isPressed() && mChangeAlphaWhenPress) {
            alpha = PRESSED_ALPHA;
        }
        setAlpha(alpha);
    }
}
