/*
 * JzvdStd subclass that ignores the requested top and bottom container visibility. It always hides
 * both and always shows the thin bottom progress bar, while every other control keeps the state
 * the base player asks for.
 */
package com.sellerix.selrelor.ui.view.svideo;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JzvdStd;

/**
 * 短视频整页播放器（JiaoZi 标准布局）：不显示顶栏和底栏，只留底部细进度条和开始键。
 */
public class MyJZVideoPlayerStandard1 extends JzvdStd {

    public MyJZVideoPlayerStandard1(Context context) {
        super(context);
    }

    public MyJZVideoPlayerStandard1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAllControlsVisiblity(int topCon, int bottomCon, int startBtn, int loadingPro,
                                        int thumbImg, int bottomPro, int retryLayout) {
        super.setAllControlsVisiblity(INVISIBLE, INVISIBLE, startBtn, loadingPro, thumbImg, VISIBLE, retryLayout);
    }
}
