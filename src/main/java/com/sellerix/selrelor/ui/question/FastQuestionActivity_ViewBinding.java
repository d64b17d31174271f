/*
 * Looks up the FastQuestionActivity views by id under the given root and stores them in the
 * activity's fields. Clicks on the back image, the right-hand title text and the type-selection
 * row all go to one onViewClicked method, which has to tell them apart by view id. Every lookup is
 * required, so a missing or wrongly typed view stops binding with an exception. unbind reverses
 * all of this exactly once: it nulls the fields and detaches the listeners, and a second call
 * throws.
 */
package com.sellerix.selrelor.ui.question;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.sellerix.selrelor.R;

public class FastQuestionActivity_ViewBinding implements Unbinder {
    private FastQuestionActivity target;
    /**
     * The clickable views are kept here as well as in the target's fields. That way unbind can
     * still remove their listeners after it has nulled those fields.
     */
    private View view_ibLeft;
    private View view_tv_right;
    private View view_ll_select_type;

    public FastQuestionActivity_ViewBinding(FastQuestionActivity target) {
        // Binds against the window's decor view, so the layout must already be in the window. If
        // this runs before the content view is set, the first required lookup fails.
        this(target, target.getWindow().getDecorView());
    }

    public FastQuestionActivity_ViewBinding(final FastQuestionActivity target, View source) {
        this.target = target;
        View view;
        // One shared listener serves all three clickable views. Its debouncing drops a click that
        // arrives while an earlier click is still being handled.
        DebouncingOnClickListener click = new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        };
        // A view that is both a field and a click target is found once as a plain View and then
        // cast to its declared type. The same instance therefore gets both the field and the
        // listener.
        view = Utils.findRequiredView(source, R.id.ibLeft, "field 'mIbLeft' and method 'onViewClicked'");
        target.mIbLeft = Utils.castView(view, R.id.ibLeft, "field 'mIbLeft'", ImageView.class);
        view_ibLeft = view;
        view.setOnClickListener(click);
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_right, "field 'mTvRight' and method 'onViewClicked'");
        target.mTvRight = Utils.castView(view, R.id.tv_right, "field 'mTvRight'", TextView.class);
        view_tv_right = view;
        view.setOnClickListener(click);
        target.mDivier = Utils.findRequiredViewAsType(source, R.id.divier, "field 'mDivier'", ImageView.class);
        target.mLlHead = Utils.findRequiredViewAsType(source, R.id.ll_head, "field 'mLlHead'", LinearLayout.class);
        target.mEtContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'mEtContent'", EditText.class);
        target.mTvQuestionType = Utils.findRequiredViewAsType(source, R.id.tv_question_type, "field 'mTvQuestionType'", TextView.class);
        target.mLlSelectType1 = Utils.findRequiredViewAsType(source, R.id.ll_select_type1, "field 'mLlSelectType1'", LinearLayout.class);
        target.mRvSelectType = Utils.findRequiredViewAsType(source, R.id.rv_select_type, "field 'mRvSelectType'", RecyclerView.class);
        target.mRvCoverImage = Utils.findRequiredViewAsType(source, R.id.rv_cover_image, "field 'mRvCoverImage'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.ll_select_type, "field 'mLlSelectType' and method 'onViewClicked'");
        target.mLlSelectType = Utils.castView(view, R.id.ll_select_type, "field 'mLlSelectType'", LinearLayout.class);
        view_ll_select_type = view;
        view.setOnClickListener(click);
    }

    @Override
    public void unbind() {
        FastQuestionActivity target = this.target;
        // The target field also marks whether binding is live. When it is null, unbind already
        // ran, so a second call fails here instead of reaching the already-nulled listener views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIbLeft = null;
        target.mTvTitle = null;
        target.mTvRight = null;
        target.mDivier = null;
        target.mLlHead = null;
        target.mEtContent = null;
        target.mTvQuestionType = null;
        target.mLlSelectType1 = null;
        target.mRvSelectType = null;
        target.mRvCoverImage = null;
        target.mLlSelectType = null;

        // Removing the listeners means these views no longer point at the listener, which in turn
        // points at the activity.
        view_ibLeft.setOnClickListener(null);
        view_ibLeft = null;
        view_tv_right.setOnClickListener(null);
        view_tv_right = null;
        view_ll_select_type.setOnClickListener(null);
        view_ll_select_type = null;
    }
}
