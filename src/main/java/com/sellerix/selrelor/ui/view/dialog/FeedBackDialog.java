/*
 * Shows a centred, content-sized dialog with five feedback options and a back icon. Each option's
 * click is passed unchanged to the listener given through setListener; the back icon only
 * dismisses.
 */
package com.sellerix.selrelor.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.sellerix.selrelor.R;

public class FeedBackDialog extends Dialog implements View.OnClickListener {

    private Context mContext;

    public FeedBackDialog(Context context) {
        super(context, R.style.customDialog);
        mContext = context;
    }

    /**
     * Must be set before any option is tapped, since onClick calls it without a null check.
     */
    private View.OnClickListener listener;

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_feed_back);
        Window dialogWindow = getWindow();
        findViewById(R.id.tv_feed1).setOnClickListener(this);
        findViewById(R.id.tv_feed2).setOnClickListener(this);
        findViewById(R.id.tv_feed3).setOnClickListener(this);
        findViewById(R.id.tv_feed4).setOnClickListener(this);
        findViewById(R.id.tv_feed5).setOnClickListener(this);
        // The back icon has its own handler, so it dismisses without reaching the external
        // listener.
        findViewById(R.id.iv_back1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedBackDialog.this.dismiss();
            }
        });
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);

    }

    @Override
    public void onClick(View v) {
        // Passes the tapped view so the listener can tell options apart by v.getId(). The dialog
        // stays open unless the listener dismisses it.
        listener.onClick(v);
    }
}
