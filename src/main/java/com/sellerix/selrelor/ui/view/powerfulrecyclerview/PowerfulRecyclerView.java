/*
 * A RecyclerView whose three constructors all chain to the last one, which installs a vertical
 * LinearLayoutManager when none has been set.
 */
package com.sellerix.selrelor.ui.view.powerfulrecyclerview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 应用里各列表用的 RecyclerView, 默认 LinearLayoutManager。
 */
public class PowerfulRecyclerView extends RecyclerView {

    public PowerfulRecyclerView(Context context) {
        this(context, null);
    }

    public PowerfulRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PowerfulRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        // The null check keeps a layout manager that the base constructor already created from an
        // XML layoutManager attribute.
        super(context, attrs, defStyle);
        // 默认竖向列表, 调用方直接把 getLayoutManager() 当 LinearLayoutManager 用
        if (getLayoutManager() == null) setLayoutManager(new android.support.v7.widget.LinearLayoutManager(context));
    }
}
