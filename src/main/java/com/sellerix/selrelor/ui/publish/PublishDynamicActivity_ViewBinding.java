/*
 * Connects PublishDynamicActivity to its layout. The constructor looks up four views by id and
 * writes them into the activity's fields. It also gives ibLeft and tv_right one shared debounced
 * listener that forwards to onViewClicked. unbind undoes both steps, clearing the fields first and
 * then detaching the listeners, and may run only once.
 */
package com.sellerix.selrelor.ui.publish;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.sellerix.selrelor.R;

public class PublishDynamicActivity_ViewBinding implements Unbinder {
    private PublishDynamicActivity target;
    /**
     * Clickable views are kept here as well as on the activity, so unbind can still reach them
     * after the activity's fields are nulled.
     */
    private View view_ibLeft;
    private View view_tv_right;

    public PublishDynamicActivity_ViewBinding(PublishDynamicActivity target) {
        // Searches the whole window through its decor view, so the activity's content view must
        // already be set; otherwise the first required lookup throws IllegalStateException.
        this(target, target.getWindow().getDecorView());
    }

    public PublishDynamicActivity_ViewBinding(final PublishDynamicActivity target, View source) {
        this.target = target;
        View view;
        // One listener serves both clickable views, so onViewClicked must tell them apart by the
        // view it receives; the listener captures target, which is why unbind removes it again.
        DebouncingOnClickListener click = new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        };
        // The description string is used only in the exception message, thrown when ibLeft is
        // absent or, in castView, is not an ImageView.
        view = Utils.findRequiredView(source, R.id.ibLeft, "field 'mIbLeft' and method 'onViewClicked'");
        target.mIbLeft = Utils.castView(view, R.id.ibLeft, "field 'mIbLeft'", ImageView.class);
        view_ibLeft = view;
        view.setOnClickListener(click);
        view = Utils.findRequiredView(source, R.id.tv_right, "field 'mTvRight' and method 'onViewClicked'");
        target.mTvRight = Utils.castView(view, R.id.tv_right, "field 'mTvRight'", TextView.class);
        view_tv_right = view;
        view.setOnClickListener(click);
        target.mEtTitle = Utils.findRequiredViewAsType(source, R.id.et_title, "field 'mEtTitle'", EditText.class);
        target.mRvCoverImage = Utils.findRequiredViewAsType(source, R.id.rv_coverImage, "field 'mRvCoverImage'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        PublishDynamicActivity target = this.target;
        // After one successful call target is null, so a second call stops here instead of
        // reaching the already-null view fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIbLeft = null;
        target.mTvRight = null;
        target.mEtTitle = null;
        target.mRvCoverImage = null;

        // Detaching the listeners breaks the views' link back to the activity through the captured
        // target.
        view_ibLeft.setOnClickListener(null);
        view_ibLeft = null;
        view_tv_right.setOnClickListener(null);
        view_tv_right = null;
    }
}
