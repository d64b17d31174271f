// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.Arrays;
import java.util.List;

/** A line at the bottom under the current title, sliding with the page scroll. */
public class LinePagerIndicator extends View implements IPagerIndicator {
    /** Line of the fixed width setLineWidth, centred under the title (otherwise: the title's width). */
    public static final int MODE_EXACTLY = 2;

    /**
     * Any mode but MODE_EXACTLY spans the whole title here; the library also has
     * MODE_WRAP_CONTENT, which spans only the title's content.
     */
    private int mMode;
    private float mLineHeight;
    private float mLineWidth;
    private List<Integer> mColors;
    private List<View> mTitles;
    private int mPosition;
    private float mOffset;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LinePagerIndicator(Context context) {
        super(context);
        mLineHeight = UIUtil.dip2px(context, 3);
        mLineWidth = UIUtil.dip2px(context, 10);
    }

    public void setMode(int mode) {
        mMode = mode;
        invalidate();
    }

    public void setLineHeight(float lineHeight) {
        mLineHeight = lineHeight;
        invalidate();
    }

    public void setLineWidth(float lineWidth) {
        mLineWidth = lineWidth;
        invalidate();
    }

    public void setColors(Integer... colors) {
        mColors = Arrays.asList(colors);
        invalidate();
    }

    @Override
    public void onPositionDataProvide(List<View> titles) {
        mTitles = titles;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mPosition = position;
        mOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        onPageScrolled(position, 0, 0);
    }

    private float left(View v) {
        return mMode == MODE_EXACTLY ? v.getLeft() + (v.getWidth() - mLineWidth) / 2 : v.getLeft();
    }

    private float right(View v) {
        return mMode == MODE_EXACTLY ? left(v) + mLineWidth : v.getRight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mTitles == null || mTitles.isEmpty() || mPosition < 0) return;
        int last = mTitles.size() - 1;
        View a = mTitles.get(Math.min(mPosition, last));
        View b = mTitles.get(Math.min(mPosition + 1, last));
        float l = left(a) + (left(b) - left(a)) * mOffset;
        float r = right(a) + (right(b) - right(a)) * mOffset;
        // Picks one colour per position; the library blends the two neighbouring colours by the
        // scroll offset.
        if (mColors != null && !mColors.isEmpty()) mPaint.setColor(mColors.get(mPosition % mColors.size()));
        canvas.drawRect(l, getHeight() - mLineHeight, r, getHeight(), mPaint);
    }
}
