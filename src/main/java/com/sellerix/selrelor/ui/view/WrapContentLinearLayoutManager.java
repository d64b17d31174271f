/*
 * A LinearLayoutManager whose layout pass catches IndexOutOfBoundsException from the base class,
 * prints it and returns. The children stay as they were until the next layout.
 */
package com.sellerix.selrelor.ui.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * 新闻列表的 LinearLayoutManager：数据在布局过程中被替换时，RecyclerView 会抛出
 * IndexOutOfBoundsException（Inconsistency detected），这里吞掉这一次布局，下次刷新再正常布局。
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Catching here ends only this pass, instead of letting the exception crash the app.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
