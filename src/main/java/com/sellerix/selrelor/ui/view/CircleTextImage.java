/*
 * Draws a coloured disc with a single white character over whatever the ImageView draws.
 * setText4CircleImage picks both the character and the disc colour, and nothing is drawn on top
 * when the text is empty.
 */
package com.sellerix.selrelor.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 文字头像：没有头像图片时，用名字的第一个字画在彩色圆上。颜色由名字决定，同名同色。
 */
@SuppressLint("AppCompatCustomView")
public class CircleTextImage extends ImageView {

    private static final int[] COLORS = {0xFF17AC17, 0xFF1E81D2, 0xFFF5A623, 0xFFE8541E, 0xFF8E6BD8, 0xFF26B0A6};

    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mText = "";

    public CircleTextImage(Context context) {
        this(context, null);
    }

    public CircleTextImage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleTextImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setText4CircleImage(String text) {
        mText = TextUtils.isEmpty(text) ? "" : text.substring(0, 1);
        // The colour index is the string's hash modulo the palette size, so equal names always get
        // the same colour; a null name hashes like the empty string.
        mCirclePaint.setColor(COLORS[Math.abs((text == null ? "" : text).hashCode()) % COLORS.length]);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (TextUtils.isEmpty(mText)) return;
        // An 80 by 60 view gives centre (40, 30) and radius 30, and the text size is set equal to
        // the radius.
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy);
        canvas.drawCircle(cx, cy, r, mCirclePaint);
        mTextPaint.setTextSize(r);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // ascent is negative and descent positive, so subtracting their half-sum moves the
        // baseline down until the glyph box is centred on cy; with ascent -28 and descent 8 the
        // baseline lands at cy + 10.
        canvas.drawText(mText, cx, cy - (fm.ascent + fm.descent) / 2, mTextPaint);
    }
}
