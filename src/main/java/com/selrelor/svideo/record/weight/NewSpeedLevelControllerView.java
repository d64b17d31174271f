/*
 * Builds one label per VideoTimeType in enum order and keeps exactly one of them highlighted as
 * the current speed. A tap goes through the label's click handler to setSpeedLevel and then to the
 * listener. setCanTouch only blocks taps and changes nothing on screen.
 */
package com.selrelor.svideo.record.weight;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.heyhou.social.video.VideoTimeType;

/** 录制速度选择: 一排速度档, 点选切换 */
public class NewSpeedLevelControllerView extends LinearLayout {
    public interface OnSpeedLevelChangeListener {
        void onChange(VideoTimeType type);
    }

    private static final String[] NAMES = {"极慢", "慢", "标准", "快", "极快"};
    private VideoTimeType mSpeedLevel = VideoTimeType.SPEED_N1;
    private boolean mCanTouch = true;
    private OnSpeedLevelChangeListener mOnSpeedLevelChangeListener;

    public NewSpeedLevelControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        for (final VideoTimeType type : VideoTimeType.values()) {
            TextView item = new TextView(context);
            // NAMES is indexed by ordinal, so the enum must have no more than five values, in the
            // same order as the labels.
            item.setText(NAMES[type.ordinal()]);
            item.setGravity(Gravity.CENTER);
            item.setOnClickListener(v -> {
                // Disabled or repeated taps are ignored, and only taps notify the listener;
                // calling setSpeedLevel directly does not.
                if (!mCanTouch || type == mSpeedLevel) {
                    return;
                }
                setSpeedLevel(type);
                if (mOnSpeedLevelChangeListener != null) {
                    mOnSpeedLevelChangeListener.onChange(type);
                }
            });
            // Zero width with weight 1 gives every option an equal share of the row.
            addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Paints the starting SPEED_N1 highlight before any tap.
        setSpeedLevel(mSpeedLevel);
    }

    public void setOnSpeedLevelChangeListener(OnSpeedLevelChangeListener listener) {
        mOnSpeedLevelChangeListener = listener;
    }

    public void setCanTouch(boolean canTouch) {
        mCanTouch = canTouch;
    }

    public VideoTimeType getSpeedLevel() {
        return mSpeedLevel;
    }

    public void setSpeedLevel(VideoTimeType type) {
        mSpeedLevel = type;
        for (int i = 0; i < getChildCount(); i++) {
            TextView item = (TextView) getChildAt(i);
            // Child index equals ordinal because the children were added in values() order.
            boolean selected = i == type.ordinal();
            item.setBackgroundColor(selected ? Color.WHITE : Color.TRANSPARENT);
            item.setTextColor(selected ? Color.BLACK : Color.WHITE);
        }
    }
}
