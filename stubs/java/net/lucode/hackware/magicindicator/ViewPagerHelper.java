// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator.ViewPagerHelper).
package net.lucode.hackware.magicindicator;

import android.support.v4.view.ViewPager;

public class ViewPagerHelper {
    /** The indicator follows the pager's scrolling and page changes. */
    public static void bind(MagicIndicator indicator, ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                indicator.onPageSelected(position);
            }

            // Scroll state changes are dropped here; the library passes them to the indicator's
            // onPageScrollStateChanged.
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
}
