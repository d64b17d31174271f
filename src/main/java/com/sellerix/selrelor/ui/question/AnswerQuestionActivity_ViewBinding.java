/*
 * Binds AnswerQuestionActivity's layout. Eight display views are looked up by id and stored in the
 * activity's fields. iv_back and ll_commit get one shared debounced listener that calls
 * onViewClicked but are not stored on the activity. unbind clears the eight fields, then detaches
 * both listeners, and throws if already called.
 */
package com.sellerix.selrelor.ui.question;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.ui.view.CircleImageView;

public class AnswerQuestionActivity_ViewBinding implements Unbinder {
    private AnswerQuestionActivity target;
    /**
     * These are the only references to iv_back and ll_commit, because the activity has no fields
     * for them; unbind needs them to remove the listeners.
     */
    private View view_iv_back;
    private View view_ll_commit;

    public AnswerQuestionActivity_ViewBinding(AnswerQuestionActivity target) {
        // Starts the search at the window's decor view, so the content view must be set
        // beforehand.
        this(target, target.getWindow().getDecorView());
    }

    public AnswerQuestionActivity_ViewBinding(final AnswerQuestionActivity target, View source) {
        this.target = target;
        // No view here is both a field and a click target, so no temporary view variable is used;
        // the listener captures the activity.
        DebouncingOnClickListener click = new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        };
        // Each display view must exist with the expected type; for example, civ_head must be a
        // CircleImageView, or the lookup throws naming 'mCivHead'.
        target.mTvTagType = Utils.findRequiredViewAsType(source, R.id.tv_tag_type, "field 'mTvTagType'", TextView.class);
        target.mCivHead = Utils.findRequiredViewAsType(source, R.id.civ_head, "field 'mCivHead'", CircleImageView.class);
        target.mTvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'mTvNickname'", TextView.class);
        target.mTvQuestion = Utils.findRequiredViewAsType(source, R.id.tv_question, "field 'mTvQuestion'", TextView.class);
        target.mIvImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'mIvImage'", ImageView.class);
        target.mRvImage = Utils.findRequiredViewAsType(source, R.id.rv_image, "field 'mRvImage'", RecyclerView.class);
        target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
        target.mTvPublic = Utils.findRequiredViewAsType(source, R.id.tv_public, "field 'mTvPublic'", TextView.class);
        // Click-only binding: the description mentions only the method, because no field is
        // written.
        view_iv_back = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
        view_iv_back.setOnClickListener(click);
        view_ll_commit = Utils.findRequiredView(source, R.id.ll_commit, "method 'onViewClicked'");
        view_ll_commit.setOnClickListener(click);
    }

    @Override
    public void unbind() {
        AnswerQuestionActivity target = this.target;
        // A second unbind throws here, since the first call already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvTagType = null;
        target.mCivHead = null;
        target.mTvNickname = null;
        target.mTvQuestion = null;
        target.mIvImage = null;
        target.mRvImage = null;
        target.mTvTime = null;
        target.mTvPublic = null;

        // Removing both listeners ends the views' reference to the activity through the captured
        // target.
        view_iv_back.setOnClickListener(null);
        view_iv_back = null;
        view_ll_commit.setOnClickListener(null);
        view_ll_commit = null;
    }
}
