/*
 * Renders each chat MessageInfo as one line of "nickname: content" in tv_name, tinting the
 * nickname and the colon after it with a fixed highlight colour.
 */
package com.sellerix.selrelor.ui.live.adapter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.model.live.MessageInfo;

public class LiveMessageAdapter extends BaseQuickAdapter<MessageInfo, BaseViewHolder> {
    public LiveMessageAdapter() {
        super(R.layout.item_live_msg);
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageInfo item) {
        TextView textView = helper.getView(R.id.tv_name);
        String nickName = item.getNickName() + ": " + item.getContent();
        SpannableStringBuilder spannableString = new SpannableStringBuilder(nickName);
        ForegroundColorSpan span1 = new ForegroundColorSpan(Color.parseColor("#FFDF8A"));
        // The span runs from 0 up to the nickname length plus one (end exclusive), so it covers
        // the name and the colon but not the space or the content; for nickname "Ann" and content
        // "hi" the text is "Ann: hi" and indices 0 to 3, "Ann:", are tinted.
        spannableString.setSpan(span1, 0, item.getNickName().length() + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        textView.setText(spannableString);
    }
}
