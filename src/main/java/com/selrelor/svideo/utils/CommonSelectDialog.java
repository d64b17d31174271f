/*
 * Shows a single-choice list dialog; a tap on an item closes the dialog and then passes that
 * item's index to the listener.
 */
package com.selrelor.svideo.utils;

import android.app.Activity;
import android.app.AlertDialog;

public class CommonSelectDialog {
    public interface OnItemSelectedListener {
        void onItemSelected(int which);
    }

    /** 选项列表对话框; checkedItem 为 -1 时不预选 */
    public static void show(Activity activity, int checkedItem, final OnItemSelectedListener listener, String... items) {
        new AlertDialog.Builder(activity)
                .setSingleChoiceItems(items, checkedItem, (dialog, which) -> {
                    dialog.dismiss();
                    // The listener is called without a null check, so callers must pass one.
                    listener.onItemSelected(which);
                })
                .show();
    }
}
