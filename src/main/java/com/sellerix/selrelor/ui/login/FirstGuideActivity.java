/*
 * Shows a first-run guide as a ViewPager with four full-screen images, one per page. Tapping the
 * last page stores GUIDE = 1 through SPUtil, opens MainActivity and finishes this screen. Taps on
 * the other pages do nothing.
 */
package com.sellerix.selrelor.ui.login;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;

import com.sellerix.selrelor.R;
import com.sellerix.selrelor.base.BaseNoMvpActivity;
import com.sellerix.selrelor.ui.activity.MainActivity;
import com.sellerix.selrelor.utils.SPUtil;

import java.util.Arrays;
import java.util.List;

public class FirstGuideActivity extends BaseNoMvpActivity {

    @BindView(R.id.view_pager)
    ViewPager viewPager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_first_guide;
    }

    @Override
    protected void initParam() {

    }

    @Override
    protected void initView() {
        // Page order follows this list, and getCount returns its size, so adding an image adds a
        // page.
        final List<Integer> guideImages = Arrays.asList(R.drawable.guide1, R.drawable.guide2, R.drawable.guide3, R.drawable.guide4);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return guideImages.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                ImageView iv = new ImageView(FirstGuideActivity.this);
                // position is always below getCount, so the modulo leaves it unchanged.
                iv.setImageResource(guideImages.get(position % guideImages.size()));
                iv.setScaleType(ImageView.ScaleType.FIT_XY);

                // The adapter adds the view itself and returns that same view as the page key.
                // isViewFromObject compares by identity and destroyItem removes it.
                container.addView(iv);

                iv.setOnClickListener((e) -> {
                    if (position == guideImages.size() - 1) {
                        SPUtil.put(FirstGuideActivity.this, "GUIDE", 1);
                        startActivity(MainActivity.class);
                        finish();
                    }
                });
                return iv;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }
        });

    }
}
