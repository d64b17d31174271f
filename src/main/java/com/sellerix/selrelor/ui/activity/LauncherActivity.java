package com.sellerix.selrelor.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.sellerix.selrelor.ui.login.FirstGuideActivity;
import com.sellerix.selrelor.ui.view.dialog.PrivatePopup;
import com.sellerix.selrelor.utils.SPUtil;

/**
 * 启动页: 首次运行弹出隐私协议 (PrivatePopup 存 isFirstRun), 引导页未看过时打开引导页 (FirstGuideActivity 存 GUIDE),
 * 否则进入首页.
 */
public class LauncherActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sp = getSharedPreferences("isFirstRun", MODE_PRIVATE);
        if (sp.getBoolean("isFirstRun", true)) {
            new PrivatePopup(this, sp.edit(), this).show();
            return;
        }
        boolean guideSeen = (int) SPUtil.get(this, "GUIDE", 0) == 1;
        startActivity(new Intent(this, guideSeen ? MainActivity.class : FirstGuideActivity.class));
        finish();
    }
}
