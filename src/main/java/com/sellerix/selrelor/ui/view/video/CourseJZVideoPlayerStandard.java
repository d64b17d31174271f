/*
 * Video player view for paid courses that plays only the first freeTime seconds unless isBuy is
 * set, then pauses playback and shows a pay panel. Its buy button either opens PayConfimActivity
 * with courseId and price or, for any payType other than 1, posts CoursePayByScoreBus on the
 * default EventBus. Each state callback it overrides is handled by the base player first and is
 * then passed on to an optional VideoStateListener. Callers set the public fields directly and
 * call setPrice afterwards to refresh the button label.
 */
package com.sellerix.selrelor.ui.view.video;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sellerix.selrelor.R;
import com.sellerix.selrelor.listener.VideoStateListener;
import com.sellerix.selrelor.model.event.CoursePayByScoreBus;
import com.sellerix.selrelor.ui.course.PayConfimActivity;

import org.greenrobot.eventbus.EventBus;

public class CourseJZVideoPlayerStandard extends JzvdStd1 {

    private LinearLayout ll_replay;

    private LinearLayout ll_pay;
    private TextView tv_buy;

    private VideoStateListener mListener;
    private Context mContext;

    /**
     * freeTime counts seconds of free preview; onProgressChanged multiplies it by 1000 and
     * compares the result with the player position.
     */
    public int freeTime;
    public boolean isBuy;

    public float price;
    public int courseId;
    /**
     * payType 1 means a cash purchase; every other value is treated as paying with points.
     */
    public int payType;


    public CourseJZVideoPlayerStandard(Context context) {
        this(context, null);
    }

    public CourseJZVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.my_jz_layout_std2;
    }


    /**
     * Views are looked up after super.init so that the layout from getLayoutId is already in
     * place; ll_pay and ll_replay clicks go to onClick below.
     */
    @Override
    public void init(Context context) {
        super.init(context);
        ll_replay = (LinearLayout) findViewById(R.id.ll_replay);
        ll_pay = findViewById(R.id.ll_pay);
        tv_buy = findViewById(R.id.tv_buy);
        ll_pay.setOnClickListener(this);
        ll_replay.setOnClickListener(this);
        tv_buy.setOnClickListener(v -> {
            if (payType == 1) {
                Intent intent = new Intent(mContext, PayConfimActivity.class);
                intent.putExtra("courseId", courseId);
                intent.putExtra("price", price);
                mContext.startActivity(intent);
            } else {
                EventBus.getDefault().post(new CoursePayByScoreBus());
            }

        });
    }

    public void setFullFalse() {
        fullscreenButton.setVisibility(View.GONE);
    }

    /**
     * Reads payType and price at call time, so call it after both are set. Because price is a
     * float, 9.9f gives "购买¥9.9" and 100f gives "100.0积分".
     */
    public void setPrice() {
        if(payType==1){
            tv_buy.setText("购买¥"+price);
        }else{
            tv_buy.setText(price+"积分");
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // A replay tap restarts playback and then still passes the click on to the base handling.
        if (i == R.id.ll_replay) {
            startVideo();
        }
        super.onClick(v);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mListener != null) {
            mListener.onTouch();
        }
        return super.onTouch(v, event);
    }

    @Override
    public void startVideo() {
        super.startVideo();
        if (mListener != null) {
            mListener.onStart();
        }
    }

    /**
     * Returning to the normal state hides the pay panel that onProgressChanged may have shown.
     */
    @Override
    public void onStateNormal() {
        super.onStateNormal();
        ll_pay.setVisibility(GONE);
        startButton.setVisibility(VISIBLE);
        replayTextView.setVisibility(GONE);
        backButton.setVisibility(View.VISIBLE);
        if (mListener != null) {
            mListener.onStateNormal();
        }
    }


    @Override
    public void setScreenNormal() {
        super.setScreenNormal();
        backButton.setVisibility(View.VISIBLE);

    }


    @Override
    public void onStatePreparing() {
        super.onStatePreparing();
        if (mListener != null) {
            mListener.onPreparing();
        }
    }


    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        if (mListener != null) {
            mListener.onPlaying();
        }
    }


    @Override
    public void onStatePause() {
        super.onStatePause();
        if (mListener != null) {
            mListener.onPause();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (mListener != null) {
            mListener.onProgressChanged(progress);
        }
        // Runs on every progress update: with freeTime 30 the cut-off is 30000, and once the
        // position passes it playback is paused and the pay panel and top bar are shown. While
        // isBuy stays false, every later update past the cut-off does this again.
        if(!isBuy&&mediaInterface.getCurrentPosition()>freeTime*1000){
            mediaInterface.pause();
            ll_pay.setVisibility(VISIBLE);
            topContainer.setVisibility(VISIBLE);
        }

    }

    @Override
    public void onStateError() {
        super.onStateError();


    }

    /**
     * On completion the replay text and start button are shown while ll_replay stays hidden.
     */
    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        ll_replay.setVisibility(GONE);
        thumbImageView.setVisibility(View.GONE);
        startButton.setVisibility(VISIBLE);
        replayTextView.setVisibility(VISIBLE);
        if (mListener != null) {
            mListener.onComplete();
        }
    }

    @Override
    public void onInfo(int what, int extra) {
        super.onInfo(what, extra);

    }

    @Override
    public void onError(int what, int extra) {
        super.onError(what, extra);

    }


    @Override
    public void startDismissControlViewTimer() {
        super.startDismissControlViewTimer();
        if (mListener != null) {
            mListener.onStartDismissControlViewTimer();
        }
    }

    /**
     * The listener is optional; every hook in this class checks it for null before calling it.
     */
    public VideoStateListener getListener() {
        return mListener;
    }

    public void setVideoStateListener(VideoStateListener listener) {
        this.mListener = listener;
    }

}
