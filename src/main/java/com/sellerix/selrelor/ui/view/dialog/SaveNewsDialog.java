/*
 * Bottom sheet offering save, don't save and cancel, which reports the choice to the listener
 * passed to the constructor.
 */
package com.sellerix.selrelor.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.sellerix.selrelor.R;

public class SaveNewsDialog extends Dialog implements View.OnClickListener {
    private View.OnClickListener listener;

    public SaveNewsDialog(Context context, View.OnClickListener listener) {
        super(context, R.style.customDialog);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_save_dialog);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        dialogWindow.setWindowAnimations(R.style.share_dialogstyle);
        p.width = ViewGroup.LayoutParams.MATCH_PARENT;
        dialogWindow.setGravity(Gravity.BOTTOM);
        // All three buttons route to onClick, which tells them apart by view id.
        findViewById(R.id.tv_save).setOnClickListener(this);
        findViewById(R.id.tv_no_save).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);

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
