/*
 * Binds SelectCovFragment's views from the root view passed in. Six fields are filled by id, and
 * ibLeft and tv_right get one shared debounced listener that calls onViewClicked. unbind nulls the
 * fields, then removes both listeners, and may run only once.
 */
package com.sellerix.selrelor.ui.publish.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.ui.view.IndicatorSeekBar;

public class SelectCovFragment_ViewBinding implements Unbinder {
    private SelectCovFragment target;
    /**
     * Clickable views are kept here so their listeners can be removed after the fragment's fields
     * are cleared.
     */
    private View view_ibLeft;
    private View view_tv_right;

    /**
     * The caller supplies the root view; a missing ibLeft, ll_head, rv_image, video_view, tv_right
     * or seekbar throws IllegalStateException.
     */
    public SelectCovFragment_ViewBinding(final SelectCovFragment target, View source) {
        this.target = target;
        View view;
        // The listener captures the fragment, so both clickable views hold it until unbind removes
        // the listener.
        DebouncingOnClickListener click = new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        };
        view = Utils.findRequiredView(source, R.id.ibLeft, "field 'mIbLeft' and method 'onViewClicked'");
        target.mIbLeft = Utils.castView(view, R.id.ibLeft, "field 'mIbLeft'", ImageView.class);
        view_ibLeft = view;
        view.setOnClickListener(click);
        target.mLlHead = Utils.findRequiredViewAsType(source, R.id.ll_head, "field 'mLlHead'", LinearLayout.class);
        target.mRvImage = Utils.findRequiredViewAsType(source, R.id.rv_image, "field 'mRvImage'", RecyclerView.class);
        // video_view must be a plain android.widget.VideoView in this layout; another type fails
        // the cast with a message naming 'mVideoView'.
        target.mVideoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mVideoView'", VideoView.class);
        view = Utils.findRequiredView(source, R.id.tv_right, "field 'mTvRight' and method 'onViewClicked'");
        target.mTvRight = Utils.castView(view, R.id.tv_right, "field 'mTvRight'", TextView.class);
        view_tv_right = view;
        view.setOnClickListener(click);
        // seekbar must be an IndicatorSeekBar; it gets a field but no click listener.
        target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.seekbar, "field 'mSeekBar'", IndicatorSeekBar.class);
    }

    @Override
    public void unbind() {
        SelectCovFragment target = this.target;
        // A repeated unbind stops here, since the first call nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIbLeft = null;
        target.mLlHead = null;
        target.mRvImage = null;
        target.mVideoView = null;
        target.mTvRight = null;
        target.mSeekBar = null;

        // Removing the listeners ends the views' reference to the fragment through the captured
        // target.
        view_ibLeft.setOnClickListener(null);
        view_ibLeft = null;
        view_tv_right.setOnClickListener(null);
        view_tv_right = null;
    }
}
