/*
 * A hub screen for starting certification. It takes a userCertificationId from the launching
 * intent and passes it on to whichever certification screen the user picks. A help link opens a
 * web page. One dialog lets the user choose among three certification types. A second dialog
 * copies a fixed result-page link to the clipboard. The screen closes itself when a CerEvent
 * arrives.
 */
package com.sellerix.selrelor.ui.activity;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.sellerix.selrelor.R;
import com.sellerix.selrelor.base.BaseNoMvpActivity;
import com.sellerix.selrelor.model.event.CerEvent;
import com.sellerix.selrelor.ui.expert.CertificationActivity;
import com.sellerix.selrelor.ui.expert.FarmCertificationActivity;
import com.sellerix.selrelor.ui.expert.FarmTalentCertificationActivity;
import com.sellerix.selrelor.ui.view.TopBar;
import com.sellerix.selrelor.ui.view.qmui.QMUIRoundButton;
import com.sellerix.selrelor.utils.StatusBarUtil;
import com.sellerix.selrelor.webview.WebActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CertificationCenterActivity extends BaseNoMvpActivity {

    TopBar topBar;
    QMUIRoundButton btn_confirm;
    QMUIRoundButton btn_Certification;

    /**
     * Sent unchanged to all three certification screens; it is 0 when the launching intent does
     * not carry the extra.
     */
    private int userCertificationId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_certificationcenter;
    }

    @Override
    protected void initParam() {
        StatusBarUtil.setLightMode(this);
        userCertificationId = getIntent().getIntExtra("userCertificationId", 0);
    }

    /**
     * Runs on the main thread whenever a CerEvent is delivered. The isFinishing check avoids
     * calling finish again on a screen that is already closing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFocusEvent(CerEvent event) {
        if(!isFinishing()){
            finish();
        }
    }
    @Override
    public void initView() {
        // The right-hand button in the top bar opens WebActivity on a fixed help page, passed
        // under the "url" extra.
        topBar.setRightClick(
                v -> {
                    Intent intent=new Intent(this, WebActivity.class);
                    intent.putExtra("url"
                            ,"https://h5.app.example/pages/help");
                    startActivity(intent);
                }
        );
        btn_Certification.setOnClickListener(v -> {
            showtipDialog();
        });
        btn_confirm.setOnClickListener(v -> {
            showCertificatioDialog();
        });

    }

    /**
     * Builds a centered, wrap-content dialog with three rows, one for each certification activity.
     * Each row starts its screen with userCertificationId and then dismisses the dialog, so only
     * one choice is made per opening.
     */
    private void showtipDialog() {
        Dialog mCameraDialog = new Dialog(this, R.style.share_dialog);
        View root = View.inflate(this, R.layout.dialog_certification,
                null);
        mCameraDialog.setContentView(root);
        mCameraDialog.setCancelable(true);
        Window dialogWindow = mCameraDialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        // The attributes are changed on the copy returned here, so setAttributes below is what
        // applies the wrap-content size.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.height = ActionBar.LayoutParams.WRAP_CONTENT;
        lp.width = ActionBar.LayoutParams.WRAP_CONTENT;
        mCameraDialog.getWindow().setAttributes(lp);
        mCameraDialog.show();
        LinearLayout ll_cer1 = root.findViewById(R.id.ll_cer1);
        LinearLayout ll_cer2 = root.findViewById(R.id.ll_cer2);
        LinearLayout ll_cer3 = root.findViewById(R.id.ll_cer3);
        ll_cer1.setOnClickListener(v -> {
            Intent intent = new Intent(this, CertificationActivity.class);
            intent.putExtra("userCertificationId", userCertificationId);
            startActivity(intent);
            mCameraDialog.dismiss();
        });
        ll_cer2.setOnClickListener(v -> {
            Intent intent = new Intent(this, FarmCertificationActivity.class);
            intent.putExtra("userCertificationId", userCertificationId);
            startActivity(intent);
            mCameraDialog.dismiss();
        });
        ll_cer3.setOnClickListener(v -> {
            Intent intent = new Intent(this, FarmTalentCertificationActivity.class);
            intent.putExtra("userCertificationId", userCertificationId);
            startActivity(intent);
            mCameraDialog.dismiss();
        });
    }

    /**
     * Unlike showtipDialog, this dialog sets no gravity, so its position comes from the
     * share_dialog style and the window defaults.
     */
    private void showCertificatioDialog() {
        Dialog mCameraDialog = new Dialog(this, R.style.share_dialog);
        View root = View.inflate(this, R.layout.dialog_centertip,
                null);
        mCameraDialog.setContentView(root);
        mCameraDialog.setCancelable(true);
        Window dialogWindow = mCameraDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.height = ActionBar.LayoutParams.WRAP_CONTENT;
        lp.width = ActionBar.LayoutParams.WRAP_CONTENT;
        mCameraDialog.getWindow().setAttributes(lp);
        mCameraDialog.show();
        QMUIRoundButton btn_copy = root.findViewById(R.id.btn_copy);
        // Copies the fixed result-page URL as plain text, shows a confirmation toast, and closes
        // the dialog.
        btn_copy.setOnClickListener(v -> {
            //获取剪贴板管理器：
            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // 创建普通字符型ClipData
            ClipData mClipData = ClipData.newPlainText("Label", "https://mp.app.example/#/outside/authentication/result");
            // 将ClipData内容放到系统剪贴板里。
            cm.setPrimaryClip(mClipData);
            show("已复制");
            mCameraDialog.dismiss();
        });
    }

}
