// Stand-in for chaychan MultipleItemRvAdapter (com.chaychan.adapter.BaseItemProvider).
package com.chaychan.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;

/** Binds the rows of one view type for a MultipleItemRvAdapter. */
public abstract class BaseItemProvider<T, V extends BaseViewHolder> {
    protected Context mContext;

    public abstract int viewType();

    public abstract int layout();

    public abstract void convert(V helper, T data, int position);
}
