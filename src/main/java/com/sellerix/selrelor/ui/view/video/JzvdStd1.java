/*
 * Passes both constructors straight to JzvdStd and adds no behavior of its own, so it plays
 * exactly like JzvdStd.
 */
package com.sellerix.selrelor.ui.view.video;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JzvdStd;

/**
 * 课程播放器的基类：JiaoZi 的标准播放器（JzvdStd），子类用 getLayoutId 换成自己的布局。
 */
public class JzvdStd1 extends JzvdStd {

    public JzvdStd1(Context context) {
        super(context);
    }

    public JzvdStd1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
