/*
 * Shows a confirmation screen whose title comes from the launching Intent. Its confirm button
 * posts a CerEvent on the default EventBus and then finishes this screen. The status bar is
 * switched to light mode during parameter setup.
 */
package com.sellerix.selrelor.ui.activity;

import com.sellerix.selrelor.R;
import com.sellerix.selrelor.base.BaseNoMvpActivity;
import com.sellerix.selrelor.model.event.CerEvent;
import com.sellerix.selrelor.ui.view.TopBar;
import com.sellerix.selrelor.ui.view.qmui.QMUIRoundButton;
import com.sellerix.selrelor.utils.StatusBarUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 认证申请已提交; 标题取 extra "title". 确定后发 CerEvent 关闭认证中心, 并关闭本页.
 */
public class CertificationsuccessrActivity extends BaseNoMvpActivity {
    /**
     * Neither view is assigned in this class. Both must be bound before initView runs, or the
     * calls in initView throw.
     */
    TopBar topBar;
    QMUIRoundButton btn_confirm;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_certification_success;
    }

    @Override
    protected void initParam() {
        StatusBarUtil.setLightMode(this);
    }

    @Override
    protected void initView() {
        // If the Intent has no "title" extra, null is passed to setTitle.
        topBar.setTitle(getIntent().getStringExtra("title"));
        btn_confirm.setOnClickListener(v -> {
            EventBus.getDefault().post(new CerEvent());
            finish();
        });
    }
}
