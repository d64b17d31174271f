/*
 * Pager adapter that keeps a private copy of the channel list and chooses a fragment type per
 * channel id in getItem. It answers the base class's data lookups from that copy. Each mutator
 * edits the list and then calls notifyDataSetChanged, so the pager re-reads the count and items.
 */
package com.sellerix.selrelor.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.sellerix.selrelor.model.channel.ChannelInfo;
import com.sellerix.selrelor.ui.news.fragment.CourseFragment;
import com.sellerix.selrelor.ui.news.fragment.FcousFragment;
import com.sellerix.selrelor.ui.news.fragment.LiveFragment;
import com.sellerix.selrelor.ui.news.fragment.NewsListFragment;
import com.sellerix.selrelor.webview.Web1Fragment;

import java.util.ArrayList;
import java.util.List;

public class MyOpenPagerAdapter extends OpenPagerAdapter<ChannelInfo> {

    private List<ChannelInfo> mDatas = new ArrayList<>();

    public MyOpenPagerAdapter(FragmentManager fm, List<ChannelInfo> datas) {
        super(fm);
        // The list passed in is copied, so later changes to the caller's list do not reach the
        // pager; a null list gives an empty pager.
        mDatas.clear();
        if (datas != null) {
            mDatas.addAll(datas);
        }
    }

    @Override
    public Fragment getItem(int position) {

        ChannelInfo channelInfo = mDatas.get(position);
        // Channel id -1 maps to FcousFragment, and ids 98, 190 and 180 share Web1Fragment, which
        // receives only the id. Ids 200 and 170 get fragments built without the channel, and every
        // other id falls through to NewsListFragment.
        if (channelInfo.getId() == -1) {
            return FcousFragment.newInstance(channelInfo);
        } else if (channelInfo.getId() == 98 || channelInfo.getId() == 190 || channelInfo.getId() == 180) {
            return Web1Fragment.newInstance(channelInfo.getId());
        }else if (channelInfo.getId()==200){
            return new LiveFragment();
        }else if (channelInfo.getId()==170){
            return new CourseFragment();
        }else {
            return NewsListFragment.newInstance(channelInfo);
        }
    }

    @Override
    protected ChannelInfo getItemData(int position) {
        // A position at or past the end returns the last channel; for example, size 3 and position
        // 5 give index 2.
        if (position >= mDatas.size()) {
            return mDatas.get(mDatas.size() - 1);
        }
        return mDatas.get(position);
    }

    @Override
    protected boolean dataEquals(ChannelInfo data1, ChannelInfo data2) {
        return data1.equals(data2);
    }

    @Override
    public int getDataPosition(ChannelInfo channelInfo) {
        // indexOf uses ChannelInfo.equals, the same test as dataEquals, so this returns the first
        // equal channel's index, or -1 if none matches.
        return mDatas.indexOf(channelInfo);
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    public NewsListFragment getCurrentFragmentItem() {
        return (NewsListFragment) getCurrentPrimaryItem();
    }

    public void setNewData(List<ChannelInfo> data) {
        mDatas.clear();
        mDatas.addAll(data);
        notifyDataSetChanged();
    }

    public void addData(ChannelInfo data) {
        mDatas.add(data);
        notifyDataSetChanged();
    }

    public void addData(int position, ChannelInfo data) {
        mDatas.add(position, data);
        notifyDataSetChanged();
    }

    public void remove(int position) {
        mDatas.remove(position);
        notifyDataSetChanged();
    }

    public void remove(ChannelInfo data) {
        mDatas.remove(data);
        notifyDataSetChanged();
    }

    public void moveData(int fromPosition, int toPosition) {
        if (fromPosition == toPosition) {
            return;
        }
        // toPosition counts in the list after removal: moving 0 to 2 in [A, B, C] gives [B, C, A].
        ChannelInfo data = mDatas.get(fromPosition);
        mDatas.remove(fromPosition);
        mDatas.add(toPosition, data);
        notifyDataSetChanged();
    }

    public void moveDataToFirst(int fromPosition) {
        // Example: fromPosition 2 in [A, B, C] gives [C, A, B].
        ChannelInfo data = mDatas.remove(fromPosition);
        mDatas.add(0, data);
        notifyDataSetChanged();
    }
}
