/*
 * Pages through a fixed list of fragments with optional titles. FragmentStatePagerAdapter destroys
 * pages outside the kept range and restores their saved state later, while getItem always hands
 * back the same instances from the list.
 */
package com.sellerix.selrelor.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import java.util.List;

/**
 * 带标题的 Fragment 页面, 离开缓存范围的页面会被销毁 (保存状态)
 */
public class LifeViewPagerStateAdapter extends FragmentStatePagerAdapter {
    private final List<Fragment> mFragments;
    private final List<String> mTitles;

    public LifeViewPagerStateAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        // Both lists are kept by reference, not copied. Changes made to them later are picked up
        // only after the pager is notified.
        mFragments = fragments;
        mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are optional. A null list, or one shorter than the fragment list, gives null for
        // the missing positions; for example, 3 fragments with 2 titles leaves page 2 untitled.
        return mTitles == null || position >= mTitles.size() ? null : mTitles.get(position);
    }
}
