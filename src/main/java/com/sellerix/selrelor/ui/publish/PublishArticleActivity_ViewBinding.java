/*
 * Attaches a PublishArticleActivity to its views. Ten views, among them the title field, the
 * cover-image list and the rich text editor, go into activity fields. Six of them (ibLeft,
 * tv_right, the cover upload, the two rich-image controls and iv_rich_down) share one listener
 * that calls onViewClicked. unbind clears the fields, removes and forgets each listener, and
 * throws on a second call.
 */
package com.sellerix.selrelor.ui.publish;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.ui.view.rich.RichTextEditor;

public class PublishArticleActivity_ViewBinding implements Unbinder {
    private PublishArticleActivity target;
    /**
     * Click sources kept so unbind can detach exactly those listeners; all six also have fields on
     * the activity.
     */
    private View view_ibLeft;
    private View view_tv_right;
    private View view_iv_upload_cover_image;
    private View view_iv_rich_image;
    private View view_tv_rich_image;
    private View view_iv_rich_down;

    /**
     * Looks views up in the decor view, so the layout must already be set; each missing id throws.
     */
    public PublishArticleActivity_ViewBinding(PublishArticleActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public PublishArticleActivity_ViewBinding(final PublishArticleActivity target, View source) {
        this.target = target;
        View view;
        // The single debounced listener drops a quick repeat tap; onViewClicked gets the tapped
        // view and must tell the six sources apart.
        DebouncingOnClickListener click = new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        };
        // Each click source is looked up once, cast to its field type, stored and then given the
        // listener, so the field and the listener always refer to the same view.
        view = Utils.findRequiredView(source, R.id.ibLeft, "field 'mIbLeft' and method 'onViewClicked'");
        target.mIbLeft = Utils.castView(view, R.id.ibLeft, "field 'mIbLeft'", ImageView.class);
        view_ibLeft = view;
        view.setOnClickListener(click);
        view = Utils.findRequiredView(source, R.id.tv_right, "field 'mTvRight' and method 'onViewClicked'");
        target.mTvRight = Utils.castView(view, R.id.tv_right, "field 'mTvRight'", TextView.class);
        view_tv_right = view;
        view.setOnClickListener(click);
        target.mEtTitle = Utils.findRequiredViewAsType(source, R.id.et_title, "field 'mEtTitle'", EditText.class);
        view = Utils.findRequiredView(source, R.id.iv_upload_cover_image, "field 'mIvUploadCoverImage' and method 'onViewClicked'");
        target.mIvUploadCoverImage = Utils.castView(view, R.id.iv_upload_cover_image, "field 'mIvUploadCoverImage'", ImageView.class);
        view_iv_upload_cover_image = view;
        view.setOnClickListener(click);
        target.mRvCoverImage = Utils.findRequiredViewAsType(source, R.id.rv_cover_image, "field 'mRvCoverImage'", RecyclerView.class);
        // The content editor in the layout must be a RichTextEditor, or the typed lookup throws.
        target.mEtNewContent = Utils.findRequiredViewAsType(source, R.id.et_new_content, "field 'mEtNewContent'", RichTextEditor.class);
        // tv_rich_image and iv_rich_image are separate views with separate listener hookups, so a
        // tap on either reaches onViewClicked with a different view.
        view = Utils.findRequiredView(source, R.id.tv_rich_image, "field 'mTvRichImage' and method 'onViewClicked'");
        target.mTvRichImage = Utils.castView(view, R.id.tv_rich_image, "field 'mTvRichImage'", TextView.class);
        view_tv_rich_image = view;
        view.setOnClickListener(click);
        view = Utils.findRequiredView(source, R.id.iv_rich_image, "field 'mIvRichImage' and method 'onViewClicked'");
        target.mIvRichImage = Utils.castView(view, R.id.iv_rich_image, "field 'mIvRichImage'", ImageView.class);
        view_iv_rich_image = view;
        view.setOnClickListener(click);
        view = Utils.findRequiredView(source, R.id.iv_rich_down, "field 'mIvRichDown' and method 'onViewClicked'");
        target.mIvRichDown = Utils.castView(view, R.id.iv_rich_down, "field 'mIvRichDown'", ImageView.class);
        view_iv_rich_down = view;
        view.setOnClickListener(click);
        target.mRlBottom = Utils.findRequiredViewAsType(source, R.id.rl_bottom, "field 'mRlBottom'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        PublishArticleActivity target = this.target;
        // target is nulled before anything else, so a repeat call throws before touching the
        // activity.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIbLeft = null;
        target.mTvRight = null;
        target.mEtTitle = null;
        target.mIvUploadCoverImage = null;
        target.mRvCoverImage = null;
        target.mEtNewContent = null;
        target.mTvRichImage = null;
        target.mIvRichImage = null;
        target.mIvRichDown = null;
        target.mRlBottom = null;

        // Detaching each listener releases the reference to the activity held by the shared
        // listener.
        view_ibLeft.setOnClickListener(null);
        view_ibLeft = null;
        view_tv_right.setOnClickListener(null);
        view_tv_right = null;
        view_iv_upload_cover_image.setOnClickListener(null);
        view_iv_upload_cover_image = null;
        view_iv_rich_image.setOnClickListener(null);
        view_iv_rich_image = null;
        view_tv_rich_image.setOnClickListener(null);
        view_tv_rich_image = null;
        view_iv_rich_down.setOnClickListener(null);
        view_iv_rich_down = null;
    }
}
