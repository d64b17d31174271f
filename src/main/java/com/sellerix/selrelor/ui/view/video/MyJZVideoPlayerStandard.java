/*
 * JzvdStd player that forwards its lifecycle to an optional VideoStateListener and adds a row of
 * four share icons along its bottom edge. Each state callback first lets the base player run, then
 * updates the share row and notifies the listener, so listeners see the base state already
 * applied. The share row appears only on auto-complete when a share listener is set, and the
 * normal, preparing and playing states hide it again. isMusic keeps the thumbnail visible and
 * swaps the idle start icon, and isList blocks fullscreen.
 */
package com.sellerix.selrelor.ui.view.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.sellerix.selrelor.R;
import com.sellerix.selrelor.listener.VideoStateListener;

import cn.jzvd.JzvdStd;

/**
 * 新闻视频/音频播放器（JiaoZi 标准布局）。播放状态通知 VideoStateListener；
 * 播完后显示分享栏（微信、朋友圈、QQ、QQ空间，对应 type 1-4）。
 * isMusic：音频，播放时封面一直显示、未播放时开始键为音乐图标；isList：不进入全屏。
 */
public class MyJZVideoPlayerStandard extends JzvdStd {

    public interface OnShareClickListener {
        void onShareClick(int type);
    }

    private static final int[] SHARE_ICONS = {R.mipmap.common_share_wechat, R.mipmap.common_share_friends,
            R.mipmap.common_share_qq, R.mipmap.common_share_qzone};

    public boolean isList;
    public boolean isMusic;

    private VideoStateListener mListener;
    private OnShareClickListener mShareListener;
    /**
     * Created in init and given no field initializer, so the value set there is not overwritten
     * after the base constructor runs.
     */
    private LinearLayout mShareBar;

    public MyJZVideoPlayerStandard(Context context) {
        super(context);
    }

    public MyJZVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        mShareBar = new LinearLayout(context);
        mShareBar.setVisibility(GONE);
        // This is 36dp in pixels, for example 108 at density 3; the margins are a third of that on
        // each side and half of it below.
        int size = (int) (36 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < SHARE_ICONS.length; i++) {
            ImageView icon = new ImageView(context);
            icon.setImageResource(SHARE_ICONS[i]);
            // The type follows the SHARE_ICONS order, starting at 1.
            int type = i + 1;
            icon.setOnClickListener(v -> {
                if (mShareListener != null) mShareListener.onShareClick(type);
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(size / 3, 0, size / 3, size / 2);
            mShareBar.addView(icon, lp);
        }
        addView(mShareBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    public void setFullFalse() {
        // This only hides the button; gotoScreenFullscreen itself is blocked only by isList.
        fullscreenButton.setVisibility(View.GONE);
    }

    public void setOnShareClick(OnShareClickListener listener) {
        mShareListener = listener;
    }

    public void setVideoStateListener(VideoStateListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // 未播放时点开始键交给监听者决定是否开始播放
        if (v.getId() == cn.jzvd.R.id.start && state == STATE_NORMAL && mListener != null) {
            mListener.onStartClick();
            return;
        }
        super.onClick(v);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The listener is told about every touch before the base player handles it, and the return
        // value is the base player's.
        if (mListener != null) mListener.onTouch();
        return super.onTouch(v, event);
    }

    @Override
    public void startVideo() {
        super.startVideo();
        if (mListener != null) mListener.onStart();
    }

    @Override
    public void gotoScreenFullscreen() {
        if (isList) return;
        super.gotoScreenFullscreen();
    }

    @Override
    public void setAllControlsVisiblity(int topCon, int bottomCon, int startBtn, int loadingPro,
                                        int thumbImg, int bottomPro, int retryLayout) {
        // 音频没有画面，封面一直留着
        super.setAllControlsVisiblity(topCon, bottomCon, startBtn, loadingPro,
                isMusic ? VISIBLE : thumbImg, bottomPro, retryLayout);
    }

    @Override
    public void updateStartImage() {
        super.updateStartImage();
        // This runs after super so the music icon replaces the icon the base player just set, and
        // only while idle.
        if (isMusic && state == STATE_NORMAL) startButton.setImageResource(R.drawable.ic_music);
    }

    @Override
    public void onStateNormal() {
        super.onStateNormal();
        mShareBar.setVisibility(GONE);
        if (mListener != null) mListener.onStateNormal();
    }

    @Override
    public void onStatePreparing() {
        super.onStatePreparing();
        mShareBar.setVisibility(GONE);
        if (mListener != null) mListener.onPreparing();
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        mShareBar.setVisibility(GONE);
        if (mListener != null) mListener.onPlaying();
    }

    @Override
    public void onStatePause() {
        super.onStatePause();
        // Pause leaves the share row as it is.
        if (mListener != null) mListener.onPause();
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        // Without a share listener the icons would do nothing, so the row stays hidden.
        if (mShareListener != null) mShareBar.setVisibility(VISIBLE);
        if (mListener != null) mListener.onComplete();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        super.onProgressChanged(seekBar, progress, fromUser);
        if (mListener != null) mListener.onProgressChanged(progress);
    }

    @Override
    public void startDismissControlViewTimer() {
        super.startDismissControlViewTimer();
        // Forwarded after the base player starts the timer that hides the controls.
        if (mListener != null) mListener.onStartDismissControlViewTimer();
    }
}
