/*
 * Manages one Fragment per ViewPager page and ties each page to the data item it was built from,
 * so pages can survive a data change. Every live page has an ItemInfo record holding its fragment,
 * data and last known position. instantiateItem reuses a record at that position or creates and
 * queues a hidden fragment. destroyItem queues its removal, and finishUpdate commits the queued
 * operations together. After notifyDataSetChanged, getItemPosition keeps, moves or drops each
 * record by comparing its data with the current data. setPrimaryItem keeps only the current page's
 * menu and user-visible hint switched on.
 */
package com.sellerix.selrelor.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据驱动的 Fragment 页面: 每页记住它的数据, notifyDataSetChanged 后按数据找回页面的新位置,
 * 数据没了的页面才销毁重建, 所以频道增删/排序时其余页面保留.
 */
public abstract class OpenPagerAdapter<T> extends PagerAdapter {
    private final FragmentManager mFragmentManager;
    /**
     * Pending transaction that collects every add and remove until finishUpdate. transaction()
     * creates it on first use, and finishUpdate commits it and sets it back to null.
     */
    private FragmentTransaction mCurTransaction;
    /**
     * Only fragment whose menu visibility and user-visible hint are true. It is null when nothing
     * is primary or the primary page was destroyed.
     */
    private Fragment mCurrentPrimaryItem;
    /**
     * One record per page the pager currently holds. Records are removed in destroyItem, and their
     * positions are rewritten in getItemPosition.
     */
    private final List<ItemInfo<T>> mItemInfos = new ArrayList<>();

    public OpenPagerAdapter(FragmentManager fm) {
        mFragmentManager = fm;
    }

    public abstract Fragment getItem(int position);

    protected abstract T getItemData(int position);

    /**
     * Called by getItemPosition to decide whether a page still shows the data now at its old
     * position; true keeps the page where it is.
     */
    protected abstract boolean dataEquals(T oldData, T newData);

    /**
     * Must return the current index of the data, or a negative number when it is gone. A negative
     * result makes the page be destroyed; any other value moves it.
     */
    public abstract int getDataPosition(T data);

    public Fragment getCurrentPrimaryItem() {
        return mCurrentPrimaryItem;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Returning an existing record keeps a second fragment from being added for a position
        // that already has a page, for example after getItemPosition moved a record there.
        for (ItemInfo<T> info : mItemInfos) {
            if (info.position == position) {
                return info;
            }
        }
        Fragment fragment = getItem(position);
        // New pages start hidden; setPrimaryItem switches on only the page being shown.
        fragment.setMenuVisibility(false);
        fragment.setUserVisibleHint(false);
        ItemInfo<T> info = new ItemInfo<>(fragment, getItemData(position), position);
        mItemInfos.add(info);
        // The fragment goes into the pager container by id, but only when finishUpdate commits the
        // shared transaction.
        transaction().add(container.getId(), fragment);
        return info;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ItemInfo<?> info = (ItemInfo<?>) object;
        // Dropping the record lets a later instantiateItem for this position build a new fragment.
        mItemInfos.remove(info);
        // Forgetting the primary keeps setPrimaryItem from changing flags on a fragment that is
        // being removed.
        if (info.fragment == mCurrentPrimaryItem) {
            mCurrentPrimaryItem = null;
        }
        transaction().remove(info.fragment);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = ((ItemInfo<?>) object).fragment;
        if (fragment != mCurrentPrimaryItem) {
            if (mCurrentPrimaryItem != null) {
                mCurrentPrimaryItem.setMenuVisibility(false);
                mCurrentPrimaryItem.setUserVisibleHint(false);
            }
            fragment.setMenuVisibility(true);
            fragment.setUserVisibleHint(true);
            mCurrentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (mCurTransaction != null) {
            // The commit runs synchronously, so fragment views exist before the pager matches them
            // in isViewFromObject. Allowing state loss avoids an exception when this runs after
            // the state has been saved.
            mCurTransaction.commitNowAllowingStateLoss();
            mCurTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The pager matches child views to records through the fragment's view, which stays null
        // until the add has been committed.
        return ((ItemInfo<?>) object).fragment.getView() == view;
    }

    @Override
    @SuppressWarnings("unchecked")
    public int getItemPosition(Object object) {
        ItemInfo<T> info = (ItemInfo<T>) object;
        // The bounds check skips getItemData when items were removed past this position. Example:
        // a record at 2 holding B, with data now [A, C, B], gets B at 2, so the page is unchanged.
        if (info.position < getCount() && dataEquals(info.data, getItemData(info.position))) {
            return POSITION_UNCHANGED;
        }
        // Example: B moved from 2 to 0, so this returns 0. The record's position is rewritten so
        // that instantiateItem(0) finds it again.
        int position = getDataPosition(info.data);
        if (position < 0) {
            return POSITION_NONE;
        }
        info.position = position;
        return position;
    }

    private FragmentTransaction transaction() {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        return mCurTransaction;
    }

    private static class ItemInfo<D> {
        final Fragment fragment;
        final D data;
        int position;

        ItemInfo(Fragment fragment, D data, int position) {
            this.fragment = fragment;
            this.data = data;
            this.position = position;
        }
    }
}
