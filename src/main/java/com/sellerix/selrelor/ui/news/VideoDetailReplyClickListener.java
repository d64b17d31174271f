/*
 * Sends a reply click to VideoDetailActivity together with the comment and the four views captured
 * at construction. The clicked view is added last, and the activity method decides everything the
 * click does.
 */
package com.sellerix.selrelor.ui.news;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellerix.selrelor.model.news.CommentInfo;

public final class VideoDetailReplyClickListener implements View.OnClickListener {
    public final VideoDetailActivity activity;
    public final CommentInfo commentInfo;
    public final TextView textView;
    public final ImageView imageView;
    public final TextView textView2;
    public final ImageView imageView2;

    public VideoDetailReplyClickListener(VideoDetailActivity videoDetailActivity, CommentInfo commentInfo, TextView textView, ImageView imageView, TextView textView2, ImageView imageView2) {
        this.activity = videoDetailActivity;
        this.commentInfo = commentInfo;
        this.textView = textView;
        this.imageView = imageView;
        this.textView2 = textView2;
        this.imageView2 = imageView2;
    }

    @Override
    public final void onClick(View view) {
        // The argument order follows the constructor, with the clicked view as the final argument.
        this.activity._lambda$showReplyDialog$7$VideoDetailActivity(this.commentInfo, this.textView, this.imageView, this.textView2, this.imageView2, view);
    }
}
