/*
 * A button drawn on a QMUIRoundButtonDrawable built from the same attributes and default style as
 * the button, with alpha changes on press and disable turned off. The colour, gradient, corner and
 * stroke setters all change that one drawable in place, so the button redraws with the new look.
 */
package com.sellerix.selrelor.ui.view.qmui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;

import com.sellerix.selrelor.R;

@SuppressLint("AppCompatCustomView")
public class QMUIRoundButton extends QMUIAlphaButton {

    private QMUIRoundButtonDrawable bg;

    public QMUIRoundButton(Context context) {
        super(context);
        init(context, null, 0);
    }

    public QMUIRoundButton(Context context, AttributeSet attrs) {
        // The two-argument form uses QMUIButtonStyle as the default style, so the button and its
        // drawable read the same theme values.
        super(context, attrs, R.attr.QMUIButtonStyle);
        init(context, attrs, R.attr.QMUIButtonStyle);
    }

    public QMUIRoundButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        bg = new QMUIRoundButtonDrawable(context, attrs, defStyle);
        setBackground();
        setChangeAlphaWhenDisable(false);
        setChangeAlphaWhenPress(false);
    }

    public void setColors(int[] colors) {
        // The orientation is set before the colours so the gradient runs from left to right.
        bg.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        bg.setColors(colors);
    }

    public void setColor(int color) {
        bg.setColor(color);
    }

    public void setRadias(int radias) {
        // All four corners and the shared radius get the same value before setRadius is called.
        bg.mRadiusBottomLeft = radias;
        bg.mRadiusBottomRight = radias;
        bg.mRadiusTopLeft = radias;
        bg.mRadiusTopRight = radias;
        bg.mRadius = radias;
        bg.setRadius();
    }

    public void setStroke(int strokeColor, int strokeWidth) {
        bg.setStroke(strokeColor, strokeWidth);
    }


    @SuppressLint("NewApi")
    public void setBackground() {
        // Padding is saved first because setting a background drawable can replace the view's
        // padding with the drawable's own.
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();
        // setBackground(Drawable) exists from API 16; older versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            this.setBackground(bg);
        } else {
            this.setBackgroundDrawable(bg);
        }
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }
}
