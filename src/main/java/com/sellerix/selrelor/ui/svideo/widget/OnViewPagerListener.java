package com.sellerix.selrelor.ui.svideo.widget;

/**
 * 监听接口
 */

public interface OnViewPagerListener {


    //初始化完成
    void onInitComplete();

    //释放视图
    void onPageRelease(boolean isNext, int position);


    //选中视图
    void onPageSelected(int position, boolean isBottom);
}
