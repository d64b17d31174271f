// Stand-in for FlowLayout (com.zhy.view.flowlayout.TagAdapter).
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Makes the tag views of a TagFlowLayout and hears their selection changes. */
public abstract class TagAdapter<T> {
    private final List<T> mDatas;
    Set<Integer> mSelected = new HashSet<>();
    TagFlowLayout mLayout;

    public TagAdapter(List<T> datas) {
        mDatas = datas;
    }

    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public T getItem(int position) {
        return mDatas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    public void onSelected(int position, View view) {
    }

    public void unSelected(int position, View view) {
    }

    /** Selects these positions (onSelected is called for each newly selected tag). */
    public void setSelectedList(Set<Integer> set) {
        // Tags already selected stay selected here; the library's version clears the old selection
        // and rebuilds the layout with only these.
        mSelected = set;
        if (mLayout != null) mLayout.select(set);
    }
}
