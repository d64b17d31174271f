/*
 * Bottom-sheet dialog that asks for the soft keyboard when it opens and hides the keyboard before
 * it closes.
 */
package com.sellerix.selrelor.ui.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

/**
 * 底部评论输入框: 打开时弹出软键盘并把输入区顶到键盘上方, 关闭时收起软键盘.
 */
public class CommentReplyDialog extends BottomSheetDialog {

    public CommentReplyDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_RESIZE shrinks the window so the input stays above the keyboard, and
        // STATE_VISIBLE shows the keyboard once the window takes focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden before super.dismiss, while the focused view's window token is
        // still attached; with no focused view nothing is hidden.
        View focus = getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
        super.dismiss();
    }
}
