/*
 * Shows a centred confirmation dialog whose agreement text carries two tappable, green-coloured
 * links, and each link opens WebActivity with a fixed page URL. Callers configure it only through
 * Builder, whose setters write straight into the single dialog instance it creates. When the
 * dialog is first built, onCreate reads those fields and fills in the title, message and buttons.
 * Builder settings therefore have to be made before the dialog is shown, and the right button
 * always appears and forwards taps to the positive listener.
 */
package com.sellerix.selrelor.ui.view.video;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sellerix.selrelor.R;
import com.sellerix.selrelor.ui.view.qmui.QMUIRoundButton;
import com.sellerix.selrelor.webview.WebActivity;

/**
 * 中心通用提示窗
 */
public class Base1Dialog extends Dialog {
    /**
     * tvAgreement shows the agreement text with tappable links.
     */
    private TextView tvTitle, tvMsg, tvAgreement;
    /**
     * btnRight is the positive button and btnLeft the negative one; onCreate hides btnLeft when no
     * negative text is set.
     */
    private QMUIRoundButton btnLeft, btnRight;

    private String mTitle;
    private String mMessage;

    private OnClickListener onPositiveListener, onNegativeListener;
    private String positiveText, negativeText;

    private View mView;
    private Context mContext;

    /**
     * Private so that instances come only from Builder; the share_dialog style is applied to the
     * dialog here.
     */
    private Base1Dialog(Context context) {
        super(context, R.style.share_dialog);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_base1);


        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvMsg = (TextView) findViewById(R.id.tv_msg);
        tvAgreement = (TextView) findViewById(R.id.webView);
        btnRight = (QMUIRoundButton) findViewById(R.id.bt_right);
        btnLeft = (QMUIRoundButton) findViewById(R.id.bt_left);

        Window window = getWindow();

        window.setGravity(Gravity.CENTER);
        // Width and height both wrap content, so the dialog sizes itself to its layout instead of
        // filling the screen.
        WindowManager.LayoutParams windowLayoutParams = window.getAttributes();
        windowLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        windowLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(windowLayoutParams);
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        spannableString.append("请你务必审慎阅读、充分理解服务协议和隐私政策各条款,包括但不限于:为了向你提供即时通讯、内容分享等服务,\u00A0我们需要收集你的设备信息、操作日志等个人信息。你可以在设置中查看、变更、删\u00A0除个人信息并管理你的授权。你可阅读《用户协议》和《隐私政策》了解详细信息。如你同意,请点击同意开始接受我们的服务。");
        // Spans sit at fixed character offsets into the text appended above: this one starts at
        // 108 and ends at 108 plus the six characters of 《用户协议》, so it covers 108 to 114 with an
        // exclusive end. Changing the wording means recomputing every offset. A tap starts
        // WebActivity through the dialog's context and passes the page under the "url" extra.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(mContext, WebActivity.class);
                intent.putExtra("url", "https://h5.farm-app.example/protocol/register.html?webview=2");
                mContext.startActivity(intent);
            }
        }, 108, "《用户协议》".length() + 108, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvAgreement.setText(spannableString);
        // 115 is 108 plus the six characters of the first title and the single character 和 between
        // them, so this span covers 《隐私政策》.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(mContext, WebActivity.class);
                intent.putExtra("url", "https://h5.farm-app.example/protocol/privacy.html?webview=2");
                mContext.startActivity(intent);
            }
        }, 115, "《隐私政策》".length() + 115, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvAgreement.setText(spannableString);

        // The colour spans reuse the ranges of the click spans, so exactly the linked titles are
        // drawn green.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#17AC17")), 108, 108 + "《用户协议》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#17AC17")), 115, 115 + "《隐私政策》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod lets the TextView route taps to the ClickableSpans; without it the
        // links render but do not respond.
        tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        // This last setText shows the text with both links and both colours applied.
        tvAgreement.setText(spannableString);

        // A null or empty title, message or positive text leaves whatever text the layout defines.
        if (!TextUtils.isEmpty(mTitle)) {
            tvTitle.setText(mTitle);
        }

        if (!TextUtils.isEmpty(mMessage)) {
            tvMsg.setText(mMessage);
        }

        if (!TextUtils.isEmpty(positiveText)) {
            btnRight.setText(positiveText);
        }

        // onNegativeListener is called without a null check, so a non-empty negative text must
        // come with a listener. The listener receives the dialog and the clicked view's id as its
        // which argument.
        if (!TextUtils.isEmpty(negativeText)) {
            btnLeft.setVisibility(View.VISIBLE);
            btnLeft.setText(negativeText);
            btnLeft.setOnClickListener(view -> onNegativeListener.onClick(Base1Dialog.this, view.getId()));
        } else {
            btnLeft.setVisibility(View.GONE);
        }


        // btnRight is shown whatever positiveText holds, and its tap calls onPositiveListener
        // unchecked, so setPositiveButton must supply a listener before the dialog is shown.
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setOnClickListener(view -> onPositiveListener.onClick(Base1Dialog.this, view.getId()));
    }


    /**
     * Each Builder owns one dialog, created in its constructor, and create returns that same
     * instance every time it is called.
     */
    public static class Builder {
        private Base1Dialog mDialog;

        public Builder(Context context) {
            mDialog = new Base1Dialog(context);
        }

        public Builder setTitle(String title) {
            mDialog.mTitle = title;
            return this;
        }

        public Builder setMessage(String message) {
            mDialog.mMessage = message;
            return this;
        }

        public Builder setPositiveButton(String positiveText, OnClickListener onClickListener) {
            mDialog.positiveText = positiveText;
            mDialog.onPositiveListener = onClickListener;
            return this;
        }

        public Builder setNegativeButton(String negativeText, OnClickListener onClickListener) {
            mDialog.negativeText = negativeText;
            mDialog.onNegativeListener = onClickListener;
            return this;
        }

        public Builder setView(View view) {
            mDialog.mView = view;
            return this;
        }

        /**
         * Cancelable and the cancel and dismiss listeners go straight to Dialog, unlike the other
         * setters, which only store fields for onCreate to read.
         */
        public Builder setCancelable(boolean result) {
            mDialog.setCancelable(result);
            return this;
        }

        public Builder setOnCancelListener(OnCancelListener onCancelListener) {
            mDialog.setOnCancelListener(onCancelListener);
            return this;
        }

        public Builder setOnDismissListener(OnDismissListener onDismissListener) {
            mDialog.setOnDismissListener(onDismissListener);
            return this;
        }

        public Base1Dialog create() {
            return mDialog;
        }
    }
}
