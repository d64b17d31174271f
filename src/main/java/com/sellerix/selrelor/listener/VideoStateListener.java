package com.sellerix.selrelor.listener;

/**
 * Player state events, one call for each state change of the video view.
 */
public interface VideoStateListener {

    void onStateNormal();//默认

    void onStartClick();//开始点击事件

    void onStart();//开始播放事件(缓存为0，显示开始播放)

    void onPause();

    void onPlaying();//播放中

    void onPreparing();//正在缓冲

    void onComplete();//播放完成

    void onStartDismissControlViewTimer();//开始计算消失提示框时间

    void onProgressChanged(int progress);//改变进度条

    void onTouch();//滑动
}
