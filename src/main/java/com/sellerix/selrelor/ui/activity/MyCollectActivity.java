/*
 * Shows four tabbed pages of collection-related lists in a ViewPager, each a TabCollectFragment
 * built with its index 0 to 3, under a MagicIndicator tab strip bound to the pager. The page to
 * open first comes from the "ListType" intent extra read in initParam, which initTabLayout then
 * passes to setCurrentItem. An edit mode, kept in isEdit, is toggled by the top bar's right button
 * and shows or hides the delete bar. Each change is posted on the default EventBus as a
 * DelEditEvent with the current page index. The clear and clear-all buttons confirm in a dialog,
 * leave edit mode and post a DelEvent for the current page.
 */
package com.sellerix.selrelor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellerix.selrelor.R;
import com.sellerix.selrelor.base.BaseNoMvpActivity;
import com.sellerix.selrelor.model.event.DelEditEvent;
import com.sellerix.selrelor.model.event.DelEvent;
import com.sellerix.selrelor.ui.adapter.LifeViewPagerStateAdapter;
import com.sellerix.selrelor.ui.mine.fragment.TabCollectFragment;
import com.sellerix.selrelor.ui.view.TopBar;
import com.sellerix.selrelor.ui.view.dialog.BaseDialog;
import com.sellerix.selrelor.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import butterknife.BindView;
import butterknife.OnClick;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.greenrobot.eventbus.EventBus;

public class MyCollectActivity extends BaseNoMvpActivity {


    @BindView(R.id.tb_layout)
    MagicIndicator tbLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.mTopBar)
    TopBar mTopBar;
    @BindView(R.id.tv_clear)
    TextView mTvClear;
    @BindView(R.id.tv_clearAll)
    TextView mTvClearAll;
    @BindView(R.id.ll_delete)
    LinearLayout mLlDelete;
    /**
     * True while the delete bar is shown. It is set by the top bar toggle and reset to false on
     * page change or after a confirmed delete.
     */
    public boolean isEdit;


    private ArrayList<Fragment> fragments;
    /**
     * Index of the page to open first, taken from the "ListType" extra; it is 0 when the extra is
     * absent.
     */
    private int type;
    private List<String> mList;


    @Override
    protected void initParam() {
        Intent intent = getIntent();
        type = intent.getIntExtra("ListType", 0);
    }

    @Override
    public void initView() {
        StatusBarUtil.setLightMode(this);
        initTabLayout();

    }

    /**
     * 加载顶部tab
     */
    private void initTabLayout() {
        fragments = new ArrayList<>();
        // Fragment index i matches title i in mString, so the pager adapter pairs fragments with
        // titles by position.
        for (int i = 0; i < 4; i++) {
            fragments.add(TabCollectFragment.newInstance(i));
        }
        String[] mString = new String[]{"我的收藏", "浏览记录", "我的点赞", "我的评论"};
        mList = Arrays.asList(mString);

        // Flips edit mode by changing three things together: the delete bar's visibility, the
        // posted flag and the right-hand label. The label reads 编辑 when edit mode is off and 取消
        // when it is on, so all three always agree with isEdit.
        mTopBar.setRightClick(view -> {
            if (isEdit) {
                mLlDelete.setVisibility(View.GONE);
                EventBus.getDefault().post(new DelEditEvent(viewPager.getCurrentItem(), false));
                isEdit = false;
                mTopBar.setTitleRightText("编辑");
            } else {
                mLlDelete.setVisibility(View.VISIBLE);
                EventBus.getDefault().post(new DelEditEvent(viewPager.getCurrentItem(), true));
                isEdit = true;
                mTopBar.setTitleRightText("取消");
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Called repeatedly while dragging, with position being the leftmost visible page.
                // This way the title follows the page under the swipe before the selection
                // settles.
                if (position == 0) {
                    mTopBar.setTitle("我的收藏");
                } else if (position == 1) {
                    mTopBar.setTitle("浏览记录");
                }
                if (position == 2) {
                    mTopBar.setTitle("我的点赞");
                }
                if (position == 3) {
                    mTopBar.setTitle("我的评论");
                }


            }

            @Override
            public void onPageSelected(int position) {
                // Any page change exits edit mode and posts a false DelEditEvent for the newly
                // selected index, so edit mode never carries over from one page to another.
                isEdit = false;
                mLlDelete.setVisibility(View.GONE);
                mTopBar.setTitleRightText("编辑");
                EventBus.getDefault().post(new DelEditEvent(position, false));

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        //顶部tab
        CommonNavigator navigator = new CommonNavigator(this);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The tab count comes from the same title array as the fragment list, so both stay
                // at 4.
                return mString.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(
                        context);
                simplePagerTitleView.setText(mString[index]);
                simplePagerTitleView.setNormalColor(Color
                        .parseColor("#73000000"));// 未选中的字体颜色
                simplePagerTitleView.setSelectedColor(Color
                        .parseColor("#17AC17"));// 选中的字体颜色
                // Tapping a tab moves the pager. ViewPagerHelper.bind below feeds the pager's
                // scroll and selection back to the indicator.
                simplePagerTitleView
                        .setOnClickListener(v -> viewPager.setCurrentItem(index));
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the underline at the fixed px50 width set below instead of
                // spanning the title. The line is 3dp tall and uses the same green as the selected
                // title.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 3));
                indicator.setLineWidth(getResources().getDimension(R.dimen.px50));
                indicator.setColors(Color.parseColor("#17AC17"));
                return indicator;
            }
        });
        // Adjust mode spreads the four titles evenly across the strip's width instead of letting
        // them scroll.
        navigator.setAdjustMode(true);
        tbLayout.setNavigator(navigator);
        ViewPagerHelper.bind(tbLayout, viewPager);
        viewPager.setAdapter(new LifeViewPagerStateAdapter(getSupportFragmentManager(), fragments, mList));
        // A limit of 4 keeps every page alive. With four pages, no page is more than three away
        // from the current one, so no fragment is destroyed when switching tabs.
        viewPager.setOffscreenPageLimit(4);
        // This runs after the adapter is set, so the requested start page exists.
        viewPager.setCurrentItem(type);
    }


    @OnClick({R.id.tv_clear, R.id.tv_clearAll})
    public void onViewClicked(View view) {
        // Both buttons follow the same flow: confirm, dismiss, leave edit mode, then post a
        // DelEvent for the current page. Its second value tells the two apart: 0 comes from the
        // clear button and 1 from clear-all.
        switch (view.getId()) {
            case R.id.tv_clear:
                new BaseDialog.Builder(this)
                        .setMessage("确定要删除数据？")
                        .setPositiveButton("确定", (dialog, which) -> {
                            //移除的逻辑
                            dialog.dismiss();
                            isEdit = false;
                            mLlDelete.setVisibility(View.GONE);
                            mTopBar.setTitleRightText("编辑");
                            EventBus.getDefault().post(new DelEvent(viewPager.getCurrentItem(), 0));

                        })
                        .setNegativeButton("取消", (dialog, which) -> {
                            dialog.dismiss();

                        })
                        .create().show();

                break;
            case R.id.tv_clearAll:
                new BaseDialog.Builder(this)
                        .setMessage("确定要清空数据？")
                        .setPositiveButton("确定", (dialog, which) -> {
                            //移除的逻辑
                            dialog.dismiss();
                            isEdit = false;
                            mLlDelete.setVisibility(View.GONE);
                            mTopBar.setTitleRightText("编辑");
                            EventBus.getDefault().post(new DelEvent(viewPager.getCurrentItem(), 1));

                        })
                        .setNegativeButton("取消", (dialog, which) -> {
                            dialog.dismiss();

                        })
                        .create().show();

                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_collect;
    }


}
