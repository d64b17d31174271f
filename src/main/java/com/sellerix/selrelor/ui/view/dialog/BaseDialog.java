/*
 * Builds a centered confirm-style dialog with a title, a message and up to two buttons. The
 * Builder creates the dialog in its constructor and writes each setting straight into that
 * instance's private fields. create() returns that same object. The stored values are only applied
 * in onCreate, which Android runs when the dialog is first shown, so every Builder call has to
 * come before show(). The right button is always visible and calls the positive listener. The left
 * button appears only when negative text was given.
 */
package com.sellerix.selrelor.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sellerix.selrelor.R;
import com.sellerix.selrelor.ui.view.qmui.QMUIRoundButton;

public class BaseDialog extends Dialog {

    private String mTitle;   //标题
    private String mMessage;  //消息
    private String positiveText;   //按钮文本
    private String negativeText;   //按钮文本
    private View mView;   //内容区域的view


    private TextView tvTitle;
    private TextView tvMsg;
    private QMUIRoundButton btnRight;
    private QMUIRoundButton btnLeft;
    private DialogInterface.OnClickListener onPositiveListener, onNegativeListener;

    /**
     * Private, so instances come only from Builder, which keeps the fields and listeners in one
     * place.
     */
    private BaseDialog(Context context) {
        super(context, R.style.share_dialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_base);

        tvTitle = findViewById(R.id.tv_title);
        tvMsg = findViewById(R.id.tv_msg);
        btnRight = findViewById(R.id.bt_right);
        btnLeft = findViewById(R.id.bt_left);

        // Both dimensions are set to WRAP_CONTENT, so the window takes the size of the dialog_base
        // layout instead of a theme-defined width. setAttributes is needed for the edited params
        // to take effect.
        Window win = getWindow();
        win.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams win_lp = win.getAttributes();
        win_lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win_lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(win_lp);

        // Null or empty values are skipped, so the layout's own default text stays in place for
        // any part the Builder never set.
        if (!TextUtils.isEmpty(mTitle)) tvTitle.setText(mTitle);
        if (!TextUtils.isEmpty(mMessage)) tvMsg.setText(mMessage);
        if (!TextUtils.isEmpty(positiveText)) btnRight.setText(positiveText);


        // Negative text alone decides whether the left button shows. Its click calls the stored
        // listener directly, passing the dialog and the button's view id as the "which" argument.
        // setNegativeButton therefore needs a listener along with the text.
        if (!TextUtils.isEmpty(negativeText)) {
            btnLeft.setVisibility(View.VISIBLE);
            btnLeft.setText(negativeText);
            btnLeft.setOnClickListener(v -> {
                onNegativeListener.onClick(BaseDialog.this, v.getId());
            });
        } else {
            btnLeft.setVisibility(View.GONE);
        }

        // The right button is shown and wired on every onCreate. The click calls
        // onPositiveListener directly, so setPositiveButton must have been called with a listener
        // before show().
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setOnClickListener(v -> {
            onPositiveListener.onClick(BaseDialog.this, v.getId());
        });
    }

    /**
     * tvMsg is only assigned in onCreate, so this works only once the dialog has been shown. The
     * string is parsed as HTML, which lets callers style parts of the message.
     */
    public void setTextMoney(String money) {
        tvMsg.setText(Html.fromHtml(money));
    }

    public static class Builder {

        private BaseDialog mDialog;

        /**
         * The dialog is created eagerly here, and every setter below mutates it in place rather
         * than collecting options.
         */
        public Builder(Context mContext) {
            mDialog = new BaseDialog(mContext);
        }


        /**
         * 设置对话框的标题文本
         *
         * @param title
         */
        public Builder setTitle(String title) {
            mDialog.mTitle = title;
            return this;
        }

        /**
         * 设置消息内容
         *
         * @param message
         */
        public Builder setMessage(String message) {
            mDialog.mMessage = message;
            return this;
        }

        /**
         * 设置PositiveButton
         *
         * @param text
         */
        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            mDialog.positiveText = text;
            mDialog.onPositiveListener = listener;
            return this;
        }

        /**
         * 设置NegativeButton
         *
         * @param text
         */
        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            mDialog.negativeText = text;
            mDialog.onNegativeListener = listener;
            return this;
        }


        /**
         * 保存对话框内容部分的view
         *
         * @param v
         */
        public Builder setView(View v) {
            mDialog.mView = v;
            return this;
        }


        /**
         * 方法描述：设置此对方方是否可以用back键取消 true为可以取消，false为不可以取消，dialog默认可以取消
         *
         * @param flag
         */
        public Builder setCancelable(boolean flag) {
            // Applied to the dialog immediately, unlike the text setters, which wait for onCreate.
            mDialog.setCancelable(flag);
            return this;
        }

        /**
         * dialog取消的监听
         *
         * @param onCancelListener
         */
        public Builder setOnCancelListener(OnCancelListener onCancelListener) {
            mDialog.setOnCancelListener(onCancelListener);
            return this;
        }

        /**
         * dialog消失的监听
         *
         * @param onDismissListener
         */
        public Builder setOnDismissListener(OnDismissListener onDismissListener) {
            mDialog.setOnDismissListener(onDismissListener);
            return this;
        }


        /**
         * 创建mDialog
         */
        public BaseDialog create() {
            // Returns the instance made in the constructor, so calling create() twice yields the
            // same dialog.
            return mDialog;

        }
    }

}
