/*
 * Pager title that enlarges its text and uses the main colour while its tab is selected.
 */
package com.sellerix.selrelor.ui.view;

import android.content.Context;
import android.util.TypedValue;

import com.sellerix.selrelor.R;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * Same as NewSimplePagerTitle1View, but in COMPLEX_UNIT_SP, so the size follows the user font
 * scale.
 */
public class NewSimplePagerTitleView extends SimplePagerTitleView {
    private Context mContext;

    public NewSimplePagerTitleView(Context context) {
        super(context);
        mContext = context;
    }
    @Override
    public void onSelected(int index, int totalCount) {
        // Calling super first lets the resource colour below override the base class's selected
        // colour.
        super.onSelected(index, totalCount);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        setTextColor(mContext.getResources().getColor(R.color.color_main));
    }
    @Override
    public void onDeselected(int index, int totalCount) {
        // Skips super, so the deselected colour always comes from color_85black.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        setTextColor(mContext.getResources().getColor(R.color.color_85black));
    }
}
