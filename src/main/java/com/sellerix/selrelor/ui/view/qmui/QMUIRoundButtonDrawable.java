/*
 * GradientDrawable filled with the layout's android:background color, with corners taken from
 * public radius fields. setRadius applies those fields and runs again on every bounds change.
 */
package com.sellerix.selrelor.ui.view.qmui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

/**
 * QMUIRoundButton 的背景：纯色或渐变填充、可选描边的圆角矩形。
 * 半径都为 0 时圆角随尺寸变化，取短边的一半（胶囊形）。
 */
public class QMUIRoundButtonDrawable extends GradientDrawable {

    /**
     * The radius fields are public and start at 0. After changing them, call setRadius, because
     * nothing else reapplies them until the bounds change.
     */
    public int mRadius;
    public int mRadiusTopLeft;
    public int mRadiusTopRight;
    public int mRadiusBottomLeft;
    public int mRadiusBottomRight;

    public QMUIRoundButtonDrawable(Context context, AttributeSet attrs, int defStyleAttr) {
        // 布局给的 android:background 颜色作为填充色，否则按钮替换背景后就没有底色
        TypedArray ta = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.background}, defStyleAttr, 0);
        setColor(ta.getColorStateList(0));
        ta.recycle();
        // The bounds are still empty here, so the pill branch gives radius 0 until onBoundsChange
        // supplies a size.
        setRadius();
    }

    /**
     * 把半径字段应用到形状上：有单独的角半径时按四个角分别设置，否则四角都用 mRadius。
     */
    public void setRadius() {
        if (mRadiusTopLeft > 0 || mRadiusTopRight > 0 || mRadiusBottomLeft > 0 || mRadiusBottomRight > 0) {
            // Each corner takes an x and a y radius, in the order top-left, top-right,
            // bottom-right, bottom-left.
            setCornerRadii(new float[]{mRadiusTopLeft, mRadiusTopLeft, mRadiusTopRight, mRadiusTopRight,
                    mRadiusBottomRight, mRadiusBottomRight, mRadiusBottomLeft, mRadiusBottomLeft});
        } else if (mRadius > 0) {
            setCornerRadius(mRadius);
        } else {
            Rect r = getBounds();
            // Example: bounds of 300 by 90 give a radius of 45, which makes a full pill.
            setCornerRadius(Math.min(r.width(), r.height()) / 2f);
        }
    }

    @Override
    protected void onBoundsChange(Rect r) {
        super.onBoundsChange(r);
        setRadius();
    }
}
