/*
 * Shows four TabCollectFragment pages in a ViewPager with a MagicIndicator tab strip, and opens on
 * the page index passed in the "ListType" extra. The top bar's right button switches an edit mode
 * on and off. Each switch shows or hides the delete bar and posts a DelEditEvent on the default
 * EventBus with the current page index and the new mode. Selecting another page always leaves edit
 * mode and posts a false DelEditEvent for that page. The two delete buttons each ask for
 * confirmation, then reset edit mode and post a DelEvent for the current page.
 */
package com.sellerix.selrelor.ui.mine;

import android.content.Context;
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


    @BindView(R.id.tv_clear)
    TextView mTvClear;

    @BindView(R.id.tv_clearAll)
    TextView mTvClearAll;

    @BindView(R.id.topBar)
    TopBar mTopBar;
    @BindView(R.id.view_pager)
    ViewPager viewPager;

    @BindView(R.id.tb_layout)
    MagicIndicator tbLayout;

    @BindView(R.id.ll_delete)
    LinearLayout mLlDelete;


    private ArrayList<Fragment> fragments;
    private List<String> mList;

    /**
     * Index of the page to show first. It is read in initParam and applied only at the end of
     * initTabLayout, after the adapter exists.
     */
    private int type;

    /**
     * True while the delete bar is visible. The top bar button flips it, and both a page change
     * and a confirmed delete set it back to false.
     */
    public boolean isEdit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_collect;
    }

    @Override
    protected void initParam() {
        // When the extra is missing, the default 0 opens the first tab.
        type = getIntent().getIntExtra("ListType", 0);
    }

    @Override
    public void initView() {
        StatusBarUtil.setLightMode(this);
        initTabLayout();
    }


    private void initTabLayout() {
        fragments = new ArrayList<>();
        // Fragment i is built with index i, so each fragment matches the title at the same
        // position in mString. The adapter and the indicator both depend on the four fragments and
        // four titles lining up.
        for (int i = 0; i < 4; i++) {
            fragments.add(TabCollectFragment.newInstance(i));
        }

        final String[] mString = new String[]{"我的收藏", "浏览记录", "我的点赞", "我的评论"};
        mList = Arrays.asList(mString);

        // Each press flips the mode and updates the delete bar, the event and the right-hand label
        // together, so the label always names the opposite action. The event carries
        // viewPager.getCurrentItem() so it points at the visible page.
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
                // While dragging, ViewPager reports the page on the left edge. Swiping from page 1
                // to 2 therefore keeps the page 1 title until the scroll settles, while swiping
                // back from 2 to 1 shows the page 1 title as soon as the scroll starts.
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

                // The mode is reset here so the delete bar never stays open on a page that was not
                // put into edit mode.
                isEdit = false;
                mLlDelete.setVisibility(View.GONE);
                mTopBar.setTitleRightText("编辑");

                EventBus.getDefault().post(new DelEditEvent(position, false));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        // One title view is drawn per entry in mString, and tapping a title moves the pager to
        // that index. ViewPagerHelper.bind below feeds pager scrolling back into the indicator, so
        // swipes and taps stay in sync.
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
                simplePagerTitleView.setNormalColor(Color.parseColor("#73000000"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#17AC17"));

                simplePagerTitleView.setOnClickListener(view -> viewPager.setCurrentItem(index));

                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 3));
                indicator.setLineWidth(getResources().getDimension(R.dimen.px50));
                indicator.setColors(Color.parseColor("#17AC17"));

                return indicator;
            }
        });
        // Adjust mode spreads the titles across the full width instead of making them scroll.
        commonNavigator.setAdjustMode(true);
        tbLayout.setNavigator(commonNavigator);
        ViewPagerHelper.bind(tbLayout, viewPager);

        LifeViewPagerStateAdapter adapter = new LifeViewPagerStateAdapter(getSupportFragmentManager(), fragments, mList);
        viewPager.setAdapter(adapter);
        // A limit of 4 is more than the three neighbours needed, so all four fragments are kept
        // rather than rebuilt when swiping.
        viewPager.setOffscreenPageLimit(4);
        // This must come after setAdapter. For a nonzero type, the page change fires
        // onPageSelected, which posts a false DelEditEvent for that page.
        viewPager.setCurrentItem(type);
    }


    /**
     * Only the positive button acts, and the negative button just dismisses. Both paths reset edit
     * mode before posting a DelEvent for the current page. The second argument is 0 from tv_clear
     * and 1 from tv_clearAll.
     */
    @OnClick({R.id.tv_clear, R.id.tv_clearAll})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_clear:

                final BaseDialog dialog = new BaseDialog.Builder(this).setMessage("确定要删除数据？")
                        .setPositiveButton("确定", (dialog1, which) -> {

                            dialog1.dismiss();
                            isEdit = false;
                            mLlDelete.setVisibility(View.GONE);
                            mTopBar.setTitleRightText("编辑");
                            EventBus.getDefault().post(new DelEvent(viewPager.getCurrentItem(), 0));
                        })
                        .setNegativeButton("取消", (dialog12, which) -> dialog12.dismiss())
                        .create();
                dialog.show();

                break;
            case R.id.tv_clearAll:
                final BaseDialog dialog2 = new BaseDialog.Builder(this).setMessage("确定要清空数据？")
                        .setPositiveButton("确定", (dialog1, which) -> {

                            dialog1.dismiss();
                            isEdit = false;
                            mLlDelete.setVisibility(View.GONE);
                            mTopBar.setTitleRightText("编辑");
                            EventBus.getDefault().post(new DelEvent(viewPager.getCurrentItem(), 1));
                        })
                        .setNegativeButton("取消", (dialog12, which) -> dialog12.dismiss())
                        .create();
                dialog2.show();
                break;
        }
    }
}
