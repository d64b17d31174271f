/*
 * Builds a two-tab pager for choosing a cover for the Material passed in the launching intent.
 * Page 0 is a SelectCovFragment given the material and the isMini flag, and page 1 is a
 * SelectCov1Fragment given only the material. A MagicIndicator CommonNavigator draws one title per
 * string in the title array, with an underline indicator, and ViewPagerHelper keeps the tabs and
 * pages in step. initView reads the fields that initParam fills, so it depends on that call coming
 * first. The fragment list and the title array must stay the same length and order, because index
 * i of each describes page i.
 */
package com.sellerix.selrelor.ui.publish;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.util.TypedValue;

import butterknife.BindView;

import com.sellerix.selrelor.R;
import com.sellerix.selrelor.base.BaseNoMvpActivity;
import com.sellerix.selrelor.model.Material;
import com.sellerix.selrelor.ui.adapter.LifeViewPagerStateAdapter;
import com.sellerix.selrelor.ui.publish.fragment.SelectCov1Fragment;
import com.sellerix.selrelor.ui.publish.fragment.SelectCovFragment;
import com.sellerix.selrelor.ui.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class SelectVideoImageActivity extends BaseNoMvpActivity {
    @BindView(R.id.vp_data)
    NoScrollViewPager mVpData;
    @BindView(R.id.tb_layout)
    MagicIndicator mTbLayout;
    private boolean isMini;
    private Material mMaterial;

    @Override
    protected void initParam() {
        // Both extras are read once. The material is null if the caller did not put one, and
        // isMini defaults to false.
        mMaterial = getIntent().getParcelableExtra("mMaterial");
        isMini = getIntent().getBooleanExtra("isMini", false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_video_image;
    }

    @Override
    protected void initView() {
        List<Fragment> data = new ArrayList<>();
        data.add(SelectCovFragment.newInstance(mMaterial, isMini));


        data.add(SelectCov1Fragment.newInstance(mMaterial));
        // The navigator's count comes from this array's length, so it must match the two fragments
        // added above.
        final String[] mString = new String[]{"视频截取", "相册导入"};

        List<String> mList = Arrays.asList(mString);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mString.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setText(mString[index]);
                simplePagerTitleView.setNormalColor(context.getResources().getColor(R.color.color_f0));
                simplePagerTitleView.setSelectedColor(context.getResources().getColor(R.color.color_main));

                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                // Tapping a title moves the pager to the page with the same index.
                simplePagerTitleView.setOnClickListener(v -> mVpData.setCurrentItem(index));
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the fixed width set below, not at the width of
                // the title text.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                // The 3 dp line height is converted to pixels for this device.
                indicator.setLineHeight(UIUtil.dip2px(context, 3));
                indicator.setLineWidth(getResources().getDimension(R.dimen.px50));
                indicator.setColors(Color.parseColor("#17AC17"));

                return indicator;
            }
        });
        // With only two pages, a limit of 2 keeps both fragments attached while switching tabs, so
        // neither one loses its state.
        mVpData.setOffscreenPageLimit(2);
        // Adjust mode spreads the titles evenly across the full width instead of letting them
        // scroll.
        commonNavigator.setAdjustMode(true);
        mTbLayout.setNavigator(commonNavigator);
        // Binding connects the indicator to the pager's scroll and page-change events, so swipes
        // and tab taps stay in sync.
        ViewPagerHelper.bind(mTbLayout, mVpData);
        LifeViewPagerStateAdapter lifeViewPagerStateAdapter = new LifeViewPagerStateAdapter(getSupportFragmentManager(), data, mList);
        mVpData.setAdapter(lifeViewPagerStateAdapter);
    }
}
