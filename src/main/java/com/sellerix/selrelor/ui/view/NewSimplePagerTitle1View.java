/*
 * Pager title that switches text size and colour when its tab is selected or deselected.
 */
package com.sellerix.selrelor.ui.view;

import android.content.Context;
import android.util.TypedValue;

import com.sellerix.selrelor.R;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * The selected title draws at 18 and the deselected one at 16, in TypedValue.COMPLEX_UNIT_DIP.
 */
public class NewSimplePagerTitle1View extends SimplePagerTitleView {
    private Context mContext;

    public NewSimplePagerTitle1View(Context context) {
        super(context);
        mContext = context;
    }
    @Override
    public void onSelected(int index, int totalCount) {
        // super runs first, so the colour set just below replaces the selected colour chosen by
        // the base class.
        super.onSelected(index, totalCount);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        setTextColor(mContext.getResources().getColor(R.color.color_gray));
    }
    @Override
    public void onDeselected(int index, int totalCount) {
        // super is not called, so the base class's normal colour is never applied; the colour
        // comes only from color_85black.
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        setTextColor(mContext.getResources().getColor(R.color.color_85black));
    }
}
