// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator).
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of the adapter's title views with its indicator drawn over them. In adjust mode the titles
 * share the width equally; otherwise they keep their width and the row scrolls sideways.
 */
public class CommonNavigator extends FrameLayout {
    private CommonNavigatorAdapter mAdapter;
    private boolean mAdjustMode;
    private HorizontalScrollView mScrollView;
    private final List<View> mTitles = new ArrayList<>();
    private IPagerIndicator mIndicator;
    private int mCurrentIndex;
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }
    };

    public CommonNavigator(Context context) {
        super(context);
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        if (mAdapter != null) mAdapter.unregisterDataSetObserver(mObserver);
        mAdapter = adapter;
        if (adapter != null) adapter.registerDataSetObserver(mObserver);
        notifyDataSetChanged();
    }

    public void setAdjustMode(boolean adjustMode) {
        mAdjustMode = adjustMode;
        notifyDataSetChanged();
    }

    /** Rebuilds the titles and the indicator from the adapter. */
    public void notifyDataSetChanged() {
        removeAllViews();
        mTitles.clear();
        mScrollView = null;
        mIndicator = null;
        if (mAdapter == null) return;
        Context c = getContext();
        FrameLayout content = new FrameLayout(c);
        LinearLayout row = new LinearLayout(c);
        content.addView(row, new LayoutParams(mAdjustMode ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        int count = mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View title = (View) mAdapter.getTitleView(c, i);
            row.addView(title, mAdjustMode ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            mTitles.add(title);
        }
        mIndicator = mAdapter.getIndicator(c);
        if (mIndicator != null) {
            // The indicator is added after the row, so it draws over the titles; the library's
            // CommonNavigator puts it beneath them unless setIndicatorOnTop(true) is called.
            content.addView((View) mIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            mIndicator.onPositionDataProvide(mTitles);
        }
        if (mAdjustMode) {
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            mScrollView = new HorizontalScrollView(c);
            mScrollView.setHorizontalScrollBarEnabled(false);
            mScrollView.setFillViewport(true);
            mScrollView.addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            addView(mScrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        onPageSelected(mCurrentIndex < count ? mCurrentIndex : 0);
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Only the indicator follows the drag here; the library also scrolls the row and calls
        // onEnter and onLeave on the title views while pages scroll.
        if (mIndicator != null) mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    public void onPageSelected(int position) {
        mCurrentIndex = position;
        int n = mTitles.size();
        for (int i = 0; i < n; i++) {
            IPagerTitleView t = (IPagerTitleView) mTitles.get(i);
            if (i == position) t.onSelected(i, n);
            else t.onDeselected(i, n);
        }
        if (mIndicator != null) mIndicator.onPageSelected(position);
        if (mScrollView != null && position >= 0 && position < n) {
            View t = mTitles.get(position);
            HorizontalScrollView sv = mScrollView;
            // Always centres the selected title; in the library the point it scrolls to is set by
            // setScrollPivotX, whose default is 0.5.
            sv.post(() -> sv.smoothScrollTo(t.getLeft() + t.getWidth() / 2 - sv.getWidth() / 2, 0));
        }
    }
}
