/*
 * Forwards a click on a reply control to DynamicDetailActivity. It hands over the comment and four
 * views captured when the listener was built, followed by the clicked view. The listener holds no
 * logic of its own, so the activity method it calls decides what the click does.
 */
package com.sellerix.selrelor.ui.news;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellerix.selrelor.model.news.CommentInfo;

public final class DynamicDetailReplyClickListener implements View.OnClickListener {
    public final DynamicDetailActivity activity;
    public final CommentInfo commentInfo;
    public final TextView textView;
    public final ImageView imageView;
    public final TextView textView2;
    public final ImageView imageView2;

    public DynamicDetailReplyClickListener(DynamicDetailActivity dynamicDetailActivity, CommentInfo commentInfo, TextView textView, ImageView imageView, TextView textView2, ImageView imageView2) {
        this.activity = dynamicDetailActivity;
        this.commentInfo = commentInfo;
        this.textView = textView;
        this.imageView = imageView;
        this.textView2 = textView2;
        this.imageView2 = imageView2;
    }

    @Override
    public final void onClick(View view) {
        // The arguments keep the constructor's order, with the clicked view appended last.
        this.activity._lambda$showReplyDialog$6$DynamicDetailActivity(this.commentInfo, this.textView, this.imageView, this.textView2, this.imageView2, view);
    }
}
