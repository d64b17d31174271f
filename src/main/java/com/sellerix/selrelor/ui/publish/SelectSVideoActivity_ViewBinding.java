/*
 * Binds SelectSVideoActivity's layout to its fields. ibLeft, tv_right and ll_edit route clicks
 * through one shared debounced listener to onViewClicked. rv_video, video_view, ll_drafts and
 * ll_head are stored as fields without listeners. unbind clears the fields, detaches the three
 * listeners and can run only once.
 */
package com.sellerix.selrelor.ui.publish;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.ui.view.video.MyJZVideoPlayerStandard;

public class SelectSVideoActivity_ViewBinding implements Unbinder {
    private SelectSVideoActivity target;
    private View view_ibLeft;
    private View view_ll_edit;
    /**
     * Clickable views are retained here for unbind; ll_edit in particular has no activity field,
     * so this is its only reference.
     */
    private View view_tv_right;

    public SelectSVideoActivity_ViewBinding(SelectSVideoActivity target) {
        // The layout must already be installed on the window, because lookups start from the decor
        // view.
        this(target, target.getWindow().getDecorView());
    }

    public SelectSVideoActivity_ViewBinding(final SelectSVideoActivity target, View source) {
        this.target = target;
        View view;
        // The listener captures the activity, so every view holding it keeps the activity
        // reachable until unbind.
        DebouncingOnClickListener click = new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        };
        // A missing ibLeft throws IllegalStateException whose message names both 'mIbLeft' and
        // 'onViewClicked'.
        view = Utils.findRequiredView(source, R.id.ibLeft, "field 'mIbLeft' and method 'onViewClicked'");
        target.mIbLeft = Utils.castView(view, R.id.ibLeft, "field 'mIbLeft'", ImageView.class);
        view_ibLeft = view;
        view.setOnClickListener(click);
        view = Utils.findRequiredView(source, R.id.tv_right, "field 'mTvRight' and method 'onViewClicked'");
        target.mTvRight = Utils.castView(view, R.id.tv_right, "field 'mTvRight'", TextView.class);
        view_tv_right = view;
        view.setOnClickListener(click);
        target.mRvVideo = Utils.findRequiredViewAsType(source, R.id.rv_video, "field 'mRvVideo'", RecyclerView.class);
        // video_view must be a MyJZVideoPlayerStandard; any other view type with that id fails the
        // cast with a message naming 'mVideoView'.
        target.mVideoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mVideoView'", MyJZVideoPlayerStandard.class);
        // ll_drafts gets a field but no listener, unlike ll_edit below, which gets a listener but
        // no field.
        target.mLlDrafts = Utils.findRequiredViewAsType(source, R.id.ll_drafts, "field 'mLlDrafts'", LinearLayout.class);
        target.mLlHead = Utils.findRequiredViewAsType(source, R.id.ll_head, "field 'mLlHead'", LinearLayout.class);
        view_ll_edit = Utils.findRequiredView(source, R.id.ll_edit, "method 'onViewClicked'");
        view_ll_edit.setOnClickListener(click);
    }

    @Override
    public void unbind() {
        SelectSVideoActivity target = this.target;
        // The first unbind nulls target, so a repeat call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIbLeft = null;
        target.mTvRight = null;
        target.mRvVideo = null;
        target.mVideoView = null;
        target.mLlDrafts = null;
        target.mLlHead = null;

        // Listeners are removed after the fields are cleared, so the views no longer reference the
        // activity through the shared listener.
        view_ibLeft.setOnClickListener(null);
        view_ibLeft = null;
        view_ll_edit.setOnClickListener(null);
        view_ll_edit = null;
        view_tv_right.setOnClickListener(null);
        view_tv_right = null;
    }
}
