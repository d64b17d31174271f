/*
 * Supplies the NAVIGATION row type for NewsListAdapter by inflating a layout that holds a
 * RecyclerView. On each bind it attaches a newly built inner NavigationAdapter to that view. The
 * isSearch flag goes to the base provider.
 */
package com.sellerix.selrelor.ui.news.adapter;

import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.model.news.NewsInfo;

public class NavigationProvider extends BaseNewsItemProvider {
    public NavigationProvider(boolean isSearch) {
        super(isSearch);
    }

    @Override
    protected void setData(BaseViewHolder holder, NewsInfo newsInfo) {
        // Every bind creates a fresh inner adapter with no data, and bindToRecyclerView attaches
        // it to the row's list.
        RecyclerView rvNavigation = holder.getView(R.id.rv_navigation);
        NavigationAdapter navigationAdapter = new NavigationAdapter();
        navigationAdapter.bindToRecyclerView(rvNavigation);
    }

    @Override
    public int layout() {
        return R.layout.navigation;
    }

    @Override
    public int viewType() {
        return NewsListAdapter.NAVIGATION;
    }

    /**
     * A non-static inner class, so each instance keeps a reference to its enclosing provider.
     */
    class NavigationAdapter extends BaseQuickAdapter<NewsInfo, BaseViewHolder> {

        public NavigationAdapter() {
            super(R.layout.item_navigation);
        }

        @Override
        protected void convert(BaseViewHolder helper, NewsInfo item) {

        }
    }


}
