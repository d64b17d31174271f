/*
 * Shows a small options popup for one news item at the height where the user tapped. onCreate
 * inflates the layout, hides the feedback and block rows for ads, picks the arrow background and
 * moves the window to the tap position. Clicks on the dislike, feedback and block rows all go to
 * the listener given through setListener.
 */
package com.sellerix.selrelor.ui.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellerix.selrelor.R;
import com.sellerix.selrelor.model.news.NewsInfo;

public class NewsOpDialog extends Dialog implements View.OnClickListener {
    /**
     * Top offset of the window in pixels; onCreate moves it upward when the popup has to be drawn
     * above the tap.
     */
    private int clickY;
    private NewsInfo mNewsInfo;
    private Context mContext;
    private View.OnClickListener listener;
    private int allHeight;

    public NewsOpDialog(Context context, int clickY, NewsInfo mNewsInfo) {
        super(context, R.style.customDialog);
        this.clickY = clickY;
        this.mNewsInfo = mNewsInfo;
        this.mContext = context;
    }

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_news_op);

        // The context is cast to Activity here, so the dialog must be created with an Activity.
        allHeight = ((Activity) mContext).getWindowManager().getDefaultDisplay().getHeight();
        int px_420 = (int) mContext.getResources().getDimension(R.dimen.px420);
        int px_600 = (int) mContext.getResources().getDimension(R.dimen.px600);
        LinearLayout ll_dialog = (LinearLayout) findViewById(R.id.ll_dialog);
        TextView tv_author = (TextView) findViewById(R.id.tv_author);
        findViewById(R.id.rl_dislike).setOnClickListener(this);
        RelativeLayout rl_feedback = (RelativeLayout) findViewById(R.id.rl_feedback);
        rl_feedback.setOnClickListener(this);
        RelativeLayout ll_black = (RelativeLayout) findViewById(R.id.ll_black);
        ll_black.setOnClickListener(this);
        // Ads lose the feedback and block rows and keep the author text from the layout; other
        // items show the author's name after a fixed prefix.
        if (mNewsInfo.isAd) {
            rl_feedback.setVisibility(View.GONE);
            ll_black.setVisibility(View.GONE);
        } else {
            tv_author.setText("拉黑作者：" + mNewsInfo.getAuthorInfo().getName());
        }

        // Show the popup below the click point if there is room, otherwise above it
        if (allHeight - clickY > px_600) {
            ll_dialog.setBackgroundResource(R.drawable.ic_news_op_top);
        } else {
            // Shifts the popup up by its height plus the arrow gap; the float sum is cast back to
            // int by the compound assignment. For example, with a 1920-pixel screen, a tap at 1500
            // and dimens of 420, 600 and 70 pixels, only 420 is left below, which is not over 600,
            // so y becomes 1500 - 490 = 1010.
            clickY -= px_420 + mContext.getResources().getDimension(R.dimen.px70);
            ll_dialog.setBackgroundResource(R.drawable.ic_news_op_below);

        }

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        p.y = clickY;
        dialogWindow.setAttributes(p);


    }

    @Override
    public void onClick(View v) {
        // The listener is called without a null check, so setListener must be called before any
        // row can be clicked.
        listener.onClick(v);

    }
}
