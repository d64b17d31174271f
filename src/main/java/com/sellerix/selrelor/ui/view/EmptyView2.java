/*
 * Shows an empty-state placeholder from view_load_empty2, with tip text and an optional image. The
 * boolean constructor inflates view_load_empty_minvideo instead. A tap on its text asks for camera
 * and microphone permission through RxPermissions, and RecordVideoActivity opens only when the
 * request succeeds.
 */
package com.sellerix.selrelor.ui.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellerix.selrelor.R;
import com.sellerix.selrelor.ui.view.qmui.QMUIRoundButton;
import com.selrelor.svideo.record.RecordVideoActivity;
import com.tbruyelle.rxpermissions2.RxPermissions;

public class EmptyView2 extends RelativeLayout {

    QMUIRoundButton mQMUIRoundButton;
    QMUIRoundButton btn_general;
    TextView tv_shopTip;

    /**
     * Delegates with null attributes, so XML styling does not apply.
     */
    public EmptyView2(Context context,String tv_null_tip) {
        this(context, null,tv_null_tip);
    }

    public EmptyView2(Context context,String tv_null_tip,int resId) {
        this(context, null,tv_null_tip,resId);
    }


    public EmptyView2(Context context, AttributeSet attrs,String tv_null_tip) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_load_empty2, this);
        tv_null_tip_ = findViewById(R.id.tv_null_tip);
        tv_null_tip_.setText(tv_null_tip);
    }

    /**
     * resId replaces the image declared for iv_null in the layout.
     */
    public EmptyView2(Context context, AttributeSet attrs,String tv_null_tip,int resId) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_load_empty2, this);
        tv_null_tip_ = findViewById(R.id.tv_null_tip);
        iv_null_ = findViewById(R.id.iv_null);
        tv_null_tip_.setText(tv_null_tip);
        iv_null_.setImageResource(resId);
    }

    /**
     * Stays null when the mini-video constructor is used, since that layout is searched by another
     * id.
     */
    TextView tv_null_tip_;
    ImageView iv_null_;

    /**
     * isMiniVideo is never read; calling this overload is what selects the recording layout.
     */
    public EmptyView2(final Context context, AttributeSet attrs, boolean isMiniVideo) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_load_empty_minvideo, this);
        TextView tv_empty_op_ = findViewById(R.id.tv_mini_video);
        tv_empty_op_.setOnClickListener(v -> {
                    // The cast needs context to be a FragmentActivity. Permissions are requested
                    // again on every tap, and the system prompt appears only for ones not yet
                    // granted.
                    new RxPermissions((FragmentActivity) context)
                            .request(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                            .subscribe(granted -> {
                                // RxPermissions emits true only when every requested permission is
                                // granted, so denying either one leaves the screen unchanged.
                                if (granted) {
                                    Intent recordVideo = new Intent(context, RecordVideoActivity.class);
                                    context.startActivity(recordVideo);
                                }
                            });
                }
        );
    }

}
