/*
 * Shows two pages of follower lists, fans and followings, for either the signed-in user or another
 * user, with a tab strip over a pager. initParam reads the starting page and the user id from the
 * intent, and initView then builds the tabs. Each page is a FansFragment built from its index and
 * that user id. The tab titles depend on whether the id is 0 or equals the inherited userId. The
 * tab strip and the pager are bound, so taps and swipes stay in step, and the pager opens on the
 * page chosen by fansor.
 */
package com.sellerix.selrelor.ui.mine;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.widget.LinearLayout;

import com.sellerix.selrelor.R;
import com.sellerix.selrelor.base.BaseNoMvpActivity;
import com.sellerix.selrelor.ui.adapter.LifeViewPagerStateAdapter;
import com.sellerix.selrelor.ui.mine.fragment.FansFragment;
import com.sellerix.selrelor.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class FansActivity extends BaseNoMvpActivity {

    LinearLayout llMain;
    MagicIndicator mTbLayout;
    ViewPager mVpFans;
    private long otherUserId;
    /**
     * 0 粉丝
     * 1 关注
     */
    private int fansor = 0;

    @Override
    protected void initParam() {
        // When the "fansor" extra is missing this becomes 1, the second page, not the field's
        // initial 0.
        fansor = getIntent().getIntExtra("fansor", 1);
        // 0 when the extra is absent; initTabLayout treats 0 the same as the signed-in user's own
        // id.
        otherUserId = getIntent().getLongExtra("userId", 0);
    }

    @Override
    public void initView() {
        StatusBarUtil.setLightMode(this);
        // Pads the root by the status bar height so the first row starts below the bar.
        llMain.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
        initTabLayout();
    }

    private void initTabLayout() {

        List<Fragment> fragments = new ArrayList<>();
        // The loop index becomes the fragment's mode, so fragment order must match the title order
        // below: index 0 is fans, index 1 is followings.
        for (int i = 0; i < 2; i++) {
            fragments.add(FansFragment.newInstance(i, otherUserId));
        }
        String[] tls;
        // userId comes from the base class; a 0 id means no other user was passed, so the "my"
        // titles are used.
        if (otherUserId == 0 || otherUserId == userId) {
            tls = new String[]{"我的粉丝", "我的关注"};
        } else {
            tls = new String[]{"TA的粉丝", "TA的关注"};
        }
        final List<String> mTitles = Arrays.asList(tls);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        String[] mString = tls;
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mString.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setText(mString[index]);
                simplePagerTitleView.setNormalColor(context.getResources().getColor(R.color.color_85black));
                simplePagerTitleView.setSelectedColor(context.getResources().getColor(R.color.color_main));
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                simplePagerTitleView.setTypeface(Typeface.DEFAULT_BOLD);
                // Tapping a title moves the pager to that page; the binding below moves the strip
                // when the user swipes.
                simplePagerTitleView.setOnClickListener(view -> {
                    mVpFans.setCurrentItem(index);
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // No indicator is drawn under the selected title, so the selection shows only
                // through the selected title color.
                return null;
            }
        });
        // Adjust mode spreads the two titles evenly across the strip's width.
        commonNavigator.setAdjustMode(true);
        mTbLayout.setNavigator(commonNavigator);
        // 绑定
        ViewPagerHelper.bind(mTbLayout, mVpFans);
        // 填充适配器
        LifeViewPagerStateAdapter mTlFragment = new LifeViewPagerStateAdapter(getSupportFragmentManager(), fragments, mTitles);
        mVpFans.setAdapter(mTlFragment);
        // A limit of 2 keeps both fragments alive, so switching tabs does not rebuild them.
        mVpFans.setOffscreenPageLimit(2);
        // This must come after setAdapter, because before that the pager has no pages to select;
        // for example, fansor 1 opens the followings page.
        mVpFans.setCurrentItem(fansor);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fens;
    }

    /**
     * The binding class attaches this to the back button.
     */
    public void onViewClicked() {
        finish();
    }
}
