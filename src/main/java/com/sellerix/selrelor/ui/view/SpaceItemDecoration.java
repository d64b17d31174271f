/*
 * Adds bottom spacing under every item and, in a grid, splits the same spacing between columns so
 * every column keeps an equal width.
 */
package com.sellerix.selrelor.ui.view;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表间距：每项下方留 space；网格布局时列与列之间也留 space，边上的列贴边。
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = space;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
            int column = ((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
            // 每项分到的左右间距之和相同，所有列等宽
            outRect.left = column * space / spanCount;
            // With 3 spans and space 30, column 0 gets left 0 and right 20, column 1 gets 10 and
            // 10, and column 2 gets 20 and 0, so each has 20 in total.
            outRect.right = space - (column + 1) * space / spanCount;
        }
    }
}
