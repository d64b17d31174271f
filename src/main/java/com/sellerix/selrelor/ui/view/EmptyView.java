/*
 * Shows an empty-state placeholder by inflating a layout into this RelativeLayout. The text
 * constructors inflate view_load_empty, set the tip text and can also swap the image. The boolean
 * constructor inflates view_empty_op instead, and a tap on its text posts a JPushJupmBus event and
 * closes the hosting activity.
 */
package com.sellerix.selrelor.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellerix.selrelor.R;
import com.sellerix.selrelor.model.JPushJupmBus;
import com.sellerix.selrelor.ui.view.qmui.QMUIRoundButton;

import org.greenrobot.eventbus.EventBus;

public class EmptyView extends RelativeLayout {

    QMUIRoundButton mQMUIRoundButton;
    QMUIRoundButton btn_general;
    TextView tv_shopTip;

    /**
     * Passes null attributes, so nothing from XML styling applies.
     */
    public EmptyView(Context context,String tv_null_tip) {
        this(context, null,tv_null_tip);
    }

    public EmptyView(Context context,String tv_null_tip,int resId) {
        this(context, null,tv_null_tip,resId);
    }


    public EmptyView(Context context, AttributeSet attrs,String tv_null_tip) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_load_empty, this);
        tv_null_tip_ = findViewById(R.id.tv_null_tip);
        tv_null_tip_.setText(tv_null_tip);
    }

    /**
     * resId must be a drawable resource; it replaces whatever image the layout declares for
     * iv_null.
     */
    public EmptyView(Context context, AttributeSet attrs,String tv_null_tip,int resId) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_load_empty, this);
        tv_null_tip_ = findViewById(R.id.tv_null_tip);
        iv_null_ = findViewById(R.id.iv_null);
        tv_null_tip_.setText(tv_null_tip);
        iv_null_.setImageResource(resId);
    }

    /**
     * Left null by the boolean constructor, because its layout is found by different ids.
     */
    TextView tv_null_tip_;
    ImageView iv_null_;

    /**
     * The flag's value is never read; choosing this overload alone picks the operation layout.
     */
    public EmptyView(final Context context, AttributeSet attrs,boolean isEmptyOp) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_empty_op, this);
        TextView tv_empty_op_ = findViewById(R.id.tv_empty_op);
        tv_empty_op_.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is posted before finish(). The cast needs context to be an Activity,
                // or the click throws ClassCastException.
                EventBus.getDefault().post(new JPushJupmBus(1,"201"));
                ((Activity) context).finish();
            }
        });
    }

}
