/*
 * Builds a translucent bottom bar and drives it from an ICNCPlayerControlEx player. The bar holds
 * a play/pause button, the current time, a seek bar, the total time and a full-screen toggle.
 * show() makes the bar visible, refreshes it, and schedules both a per-second progress refresh and
 * an auto-hide; hide() cancels both. While the user drags the seek bar, mDragging keeps refreshes
 * from moving the thumb, and the bar stays up until the drag ends. All timing goes through this
 * view's own message queue, so every callback runs on the UI thread.
 */
package com.renvavan.mediaplayer.sdk.controller;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * 播放控制条：播放/暂停、进度、时间、全屏切换。点击视频时显示，3 秒无操作后隐藏
 */
public class CNCMediaController extends FrameLayout {
    private static final int DEFAULT_TIMEOUT = 3000;

    public boolean mIsFullScreen;
    public View mChangeFullScreenBtn;

    private ICNCPlayerControlEx mPlayer;
    private final LinearLayout mBar;
    private final ImageButton mPauseBtn;
    private final SeekBar mProgress;
    private final TextView mCurrentTime, mEndTime;
    private boolean mShowing, mDragging;

    private final Runnable mFadeOut = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    private final Runnable mShowProgress = new Runnable() {
        @Override
        public void run() {
            int pos = setProgress();
            // The refresh repeats only while the bar is shown, not dragged and playing, and it is
            // timed to the next whole second: at position 12,345 ms it runs again 655 ms later, at
            // 13,000.
            if (!mDragging && mShowing && mPlayer != null && mPlayer.isPlaying()) postDelayed(this, 1000 - (pos % 1000));
        }
    };

    public CNCMediaController(Context context) {
        this(context, null);
    }

    public CNCMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBar = new LinearLayout(context);
        mBar.setGravity(Gravity.CENTER_VERTICAL);
        mBar.setBackgroundColor(0x80000000);
        mPauseBtn = new ImageButton(context);
        mPauseBtn.setBackgroundColor(Color.TRANSPARENT);
        mPauseBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doPauseResume();
                show(DEFAULT_TIMEOUT);
            }
        });
        mCurrentTime = timeText(context);
        mEndTime = timeText(context);
        mProgress = new SeekBar(context);
        // The seek bar works in per-mille of the duration, so 0..1000 covers the whole clip
        // whatever its length.
        mProgress.setMax(1000);
        mProgress.setOnSeekBarChangeListener(mSeekListener);
        TextView fullBtn = timeText(context);
        fullBtn.setPadding(16, 0, 16, 0);
        fullBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a player attached the label is left alone here; it changes only when
                // setFullScreenState is called.
                if (mPlayer != null) mPlayer.setFullscreen(!mIsFullScreen);
                else setFullScreenState(!mIsFullScreen);
            }
        });
        mChangeFullScreenBtn = fullBtn;
        mBar.addView(mPauseBtn);
        mBar.addView(mCurrentTime);
        mBar.addView(mProgress, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mBar.addView(mEndTime);
        mBar.addView(fullBtn);
        addView(mBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        mBar.setVisibility(GONE);
        setFullScreenState(false);
    }

    private static TextView timeText(Context context) {
        TextView t = new TextView(context);
        t.setTextColor(Color.WHITE);
        t.setTextSize(12);
        return t;
    }

    public void setMediaPlayer(ICNCPlayerControlEx player) {
        mPlayer = player;
        updatePausePlay();
    }

    /** Called by the player view whenever it enters or leaves full screen. */
    public void setFullScreenState(boolean fullScreen) {
        // mChangeFullScreenBtn is cast to TextView below, so replacing the public field with
        // another view type makes this throw.
        mIsFullScreen = fullScreen;
        ((TextView) mChangeFullScreenBtn).setText(fullScreen ? "退出全屏" : "全屏");
    }

    public void show() {
        show(DEFAULT_TIMEOUT);
    }

    /** timeout 0 keeps the bar up until hide(). */
    public void show(int timeout) {
        if (!mShowing) {
            mShowing = true;
            mBar.setVisibility(VISIBLE);
        }
        setProgress();
        updatePausePlay();
        post(mShowProgress);
        // Any pending hide is cancelled first, so the countdown restarts from the latest
        // interaction instead of the first.
        removeCallbacks(mFadeOut);
        if (timeout != 0) postDelayed(mFadeOut, timeout);
    }

    public void hide() {
        if (!mShowing) return;
        removeCallbacks(mShowProgress);
        removeCallbacks(mFadeOut);
        mBar.setVisibility(GONE);
        mShowing = false;
    }

    public boolean isShowing() {
        return mShowing;
    }

    private int setProgress() {
        // Returns 0 with no player or during a drag, which makes the progress runnable wait a full
        // second.
        if (mPlayer == null || mDragging) return 0;
        int position = mPlayer.getCurrentPosition();
        int duration = mPlayer.getDuration();
        // a live stream has no duration: nothing to seek
        mProgress.setEnabled(duration > 0);
        // The long multiply keeps long positions from overflowing int: 90,000 ms of 360,000 gives
        // 250, and the secondary bar turns a buffer percentage such as 40 into 400.
        mProgress.setProgress(duration > 0 ? (int) (1000L * position / duration) : 0);
        mProgress.setSecondaryProgress(mPlayer.getBufferPercentage() * 10);
        mEndTime.setText(stringForTime(duration));
        mCurrentTime.setText(stringForTime(position));
        return position;
    }

    private void updatePausePlay() {
        boolean playing = mPlayer != null && mPlayer.isPlaying();
        mPauseBtn.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    private void doPauseResume() {
        if (mPlayer == null) return;
        if (mPlayer.isPlaying()) mPlayer.pause();
        else mPlayer.start();
        updatePausePlay();
    }

    static String stringForTime(int timeMs) {
        int totalSeconds = timeMs / 1000;
        // For 3,725,000 ms, 3725 s is 1 h 2 min 5 s, shown as 1:02:05; under an hour, 65,000 ms
        // shows as 01:05.
        int seconds = totalSeconds % 60, minutes = (totalSeconds / 60) % 60, hours = totalSeconds / 3600;
        return hours > 0 ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    private final SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            // show(0) cancels the auto-hide for the length of the drag. It also posts a refresh,
            // which the removeCallbacks below withdraws once mDragging is set.
            show(0);
            mDragging = true;
            removeCallbacks(mShowProgress);
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            // Changes made by setProgress are not from the user and must not seek back into the
            // player.
            if (!fromUser || mPlayer == null) return;
            // Seeks on every move: progress 500 of a 7,200,000 ms clip gives 3,600,000, and the
            // long cast keeps duration times progress from overflowing int.
            int newPosition = (int) ((long) mPlayer.getDuration() * progress / 1000L);
            mPlayer.seekTo(newPosition);
            mCurrentTime.setText(stringForTime(newPosition));
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            // mDragging is cleared before show, so its setProgress and the posted refresh update
            // the bar again, and the three-second hide is rearmed.
            mDragging = false;
            show(DEFAULT_TIMEOUT);
        }
    };
}
