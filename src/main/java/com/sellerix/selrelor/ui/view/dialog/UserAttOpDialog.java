/*
 * Pops up a small option panel near the vertical position the user tapped. The label is either an
 * unfollow text with the author's name or a fixed not-interested text. onCreate compares the room
 * below the tap with a threshold dimension, picks a matching background drawable, and moves the
 * window's top edge to the tap or above it. A click on the cancel row is handed to the listener
 * given through setListener.
 */
package com.sellerix.selrelor.ui.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellerix.selrelor.R;
import com.sellerix.selrelor.model.news.NewsInfo;

public class UserAttOpDialog extends Dialog implements View.OnClickListener {
    private int clickY;
    private int allHeight;
    private String content;
    private NewsInfo.AuthorInfoBean mAuthorInfoBean;
    private Context mContext;
    private View.OnClickListener listener;

    /**
     * clickY is a y position in pixels from the top of the screen; authorInfoBean must be non-null
     * because its name is read here for the label.
     */
    public UserAttOpDialog(Context context, int clickY, NewsInfo.AuthorInfoBean authorInfoBean) {
        super(context, R.style.customDialog);
        this.clickY = clickY;
        mAuthorInfoBean = authorInfoBean;
        mContext = context;
        content = "取消关注：" + mAuthorInfoBean.getName();
    }

    public UserAttOpDialog(Context context, int clickY) {
        super(context, R.style.customDialog);
        this.clickY = clickY;
        mContext = context;
        content = "不感兴趣";
    }

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_user_att_op);
        // The context must be an Activity, since it is cast to one to read the display height.
        allHeight = ((Activity) mContext).getWindowManager().getDefaultDisplay().getHeight();
        int top = (int) mContext.getResources().getDimension(R.dimen.px150);
        int topLimit = (int) mContext.getResources().getDimension(R.dimen.px600);
        LinearLayout ll_dialog = (LinearLayout) findViewById(R.id.ll_dialog);
        findViewById(R.id.rl_cancel).setOnClickListener(this);
        TextView tv_author = (TextView) findViewById(R.id.tv_author);
        tv_author.setText(content);
        // A local copy is used so that shifting the panel above the tap leaves the field
        // unchanged.
        int clickY = this.clickY;
        // Enough room below the click: show under it, otherwise show above it
        if (allHeight - clickY > topLimit) {
            // Example: display height 1920, tap at 1000, limit 600 gives 920 > 600, so the panel
            // sits under the tap.
            ll_dialog.setBackgroundResource(R.drawable.ic_news_op_top);
        } else {
            // Example: with the dimensions resolving to 150 and 70 pixels, a tap at 1700 gives y =
            // 1700 - 150 - 70 = 1480.
            clickY = (int) (clickY - top - mContext.getResources().getDimension(R.dimen.px70));
            ll_dialog.setBackgroundResource(R.drawable.ic_news_op_below);
        }

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // TOP gravity makes lp.y an offset from the top of the screen.
        dialogWindow.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        lp.y = clickY;
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        // Forwards the cancel-row click, so setListener must have been called first.
        listener.onClick(v);
    }
}
