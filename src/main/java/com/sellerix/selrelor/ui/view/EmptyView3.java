/*
 * Shows an empty-state placeholder from view_load_empty3, setting the tip text and, in the
 * four-argument form, the image. The short constructors pass null attributes to the longer ones.
 */
package com.sellerix.selrelor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellerix.selrelor.R;
import com.sellerix.selrelor.ui.view.qmui.QMUIRoundButton;

public class EmptyView3 extends RelativeLayout {

    QMUIRoundButton mQMUIRoundButton;
    QMUIRoundButton btn_general;
    TextView tv_shopTip;

    public EmptyView3(Context context,String tv_null_tip) {
        this(context, null,tv_null_tip);
    }

    public EmptyView3(Context context,String tv_null_tip,int resId) {
        this(context, null,tv_null_tip,resId);
    }


    public EmptyView3(Context context, AttributeSet attrs, String tv_null_tip) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_load_empty3, this);
        tv_null_tip_ = findViewById(R.id.tv_null_tip);
        tv_null_tip_.setText(tv_null_tip);
    }

    /**
     * resId must name a drawable; it overrides the layout's image.
     */
    public EmptyView3(Context context, AttributeSet attrs, String tv_null_tip, int resId) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_load_empty3, this);
        tv_null_tip_ = findViewById(R.id.tv_null_tip);
        iv_null_ = findViewById(R.id.iv_null);
        tv_null_tip_.setText(tv_null_tip);
        iv_null_.setImageResource(resId);
    }

    /**
     * Assigned only in the constructors above, after inflation, because findViewById needs the
     * inflated children.
     */
    TextView tv_null_tip_;
    ImageView iv_null_;

}
