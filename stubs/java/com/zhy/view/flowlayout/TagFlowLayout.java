// Stand-in for FlowLayout (com.zhy.view.flowlayout.TagFlowLayout).
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

/** A FlowLayout of the adapter's tags; a tap selects or deselects a tag and tells the adapter. */
public class TagFlowLayout extends FlowLayout {
    private TagAdapter mAdapter;
    private final Set<Integer> mSelected = new HashSet<>();

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(TagAdapter adapter) {
        mAdapter = adapter;
        adapter.mLayout = this;
        removeAllViews();
        mSelected.clear();
        for (int i = 0; i < adapter.getCount(); i++) {
            View v = adapter.getView(this, i, adapter.getItem(i));
            int position = i;
            v.setOnClickListener(x -> toggle(position));
            addView(v);
        }
        select(adapter.mSelected);
    }

    void select(Set<Integer> positions) {
        for (int i : positions) {
            if (i < getChildCount() && mSelected.add(i)) {
                getChildAt(i).setSelected(true);
                mAdapter.onSelected(i, getChildAt(i));
            }
        }
    }

    /**
     * Any number of tags can be selected here; the library's TagFlowLayout keeps to a maximum
     * select count and offers tag click and select listeners.
     */
    private void toggle(int position) {
        View v = getChildAt(position);
        if (mSelected.remove(position)) {
            v.setSelected(false);
            mAdapter.unSelected(position, v);
        } else {
            mSelected.add(position);
            v.setSelected(true);
            mAdapter.onSelected(position, v);
        }
    }
}
