/*
 * Shows a centered consent popup over the launching activity. Confirming stores isFirstRun as
 * false through the supplied editor, then opens MainActivity and finishes that activity.
 * Cancelling only finishes the activity, so the flag is left unchanged.
 */
package com.sellerix.selrelor.ui.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sellerix.selrelor.R;
import com.sellerix.selrelor.ui.activity.MainActivity;

public class PrivatePopup extends Dialog implements View.OnClickListener {
    private View.OnClickListener listener;
    SharedPreferences.Editor editor;
    Activity activity;
    /**
     * The editor is written only by the confirm button, and the activity is the one that gets
     * started from and finished.
     */
    public PrivatePopup(Context context, SharedPreferences.Editor editor, Activity activity) {
        super(context);
        this.editor = editor;
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_private);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        dialogWindow.setWindowAnimations(R.style.share_dialogstyle);
        p.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setGravity(Gravity.CENTER);
        TextView tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        TextView tv_content = (TextView) findViewById(R.id.tv_content);
        TextView tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_confirm.setOnClickListener(view -> {
            // commit writes synchronously, so the flag is saved before the activity is finished.
            editor.putBoolean("isFirstRun",false);
            editor.commit();
            activity.startActivity(new Intent(activity, MainActivity.class));
            activity.finish();
        });
        tv_cancel.setOnClickListener(view -> {
            activity.finish();
        });

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        cancel();
        if (id == R.id.tv_save) {
            v.setTag(1);
            if (null != listener) {
                listener.onClick(v);
            }

        } else if (id == R.id.tv_no_save) {
            v.setTag(2);
            if (null != listener) {
                listener.onClick(v);
            }
        }


    }

}
