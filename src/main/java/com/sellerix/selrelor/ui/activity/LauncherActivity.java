/*
 * Decides which screen to show at startup. On first run it shows the privacy popup and returns
 * without starting any screen. Otherwise it reads the guide flag and a stored ad through SPUtil.
 * If the guide has been seen and the current time falls inside the ad's window, the ad image is
 * shown for three seconds before MainActivity opens, and the ad is passed along if tapped.
 * Otherwise it goes straight to MainActivity or FirstGuideActivity. Every path that starts a
 * screen also finishes this one.
 */
package com.sellerix.selrelor.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.sellerix.selrelor.R;
import com.sellerix.selrelor.model.AdInfo;
import com.sellerix.selrelor.ui.login.FirstGuideActivity;
import com.sellerix.selrelor.ui.view.dialog.PrivatePopup;
import com.sellerix.selrelor.utils.GlideUtils;
import com.sellerix.selrelor.utils.JsonUtil;
import com.sellerix.selrelor.utils.SPUtil;

/**
 * 启动页: 首次运行弹出隐私协议 (PrivatePopup 存 isFirstRun), 引导页未看过时打开引导页 (FirstGuideActivity 存 GUIDE),
 * 否则进入首页; 进入首页前, MainActivity 存下的开机广告 (AD_INFO) 在有效期内时先全屏展示几秒, 点击广告带 startPageBean 进入首页.
 */
public class LauncherActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sp = getSharedPreferences("isFirstRun", MODE_PRIVATE);
        // A missing key defaults to true, so a fresh install takes this branch.
        if (sp.getBoolean("isFirstRun", true)) {
            PrivatePopup popup = new PrivatePopup(this, sp.edit(), this);
            popup.setCancelable(false);//返回键不能关掉弹窗留下空白启动页, 只能同意或不同意
            popup.show();
            return;
        }
        // GUIDE is read as an int. Only the value 1 counts as seen; a missing value defaults to 0.
        boolean guideSeen = (int) SPUtil.get(this, "GUIDE", 0) == 1;
        AdInfo.StartPageBean ad = JsonUtil.fromJson(SPUtil.getString(this, "AD_INFO"), AdInfo.StartPageBean.class);
        // Converted from milliseconds to seconds so it can be compared with the ad's begin and end
        // times.
        long nowTime = System.currentTimeMillis() / 1000;
        // Both bounds are exclusive. With begin 100 and end 200, the ad shows for times 101 to 199
        // but not at 100 or 200. An ad is never shown before the guide has been seen.
        if (guideSeen && ad != null && nowTime > ad.getBeginTime() && nowTime < ad.getEndTime()) {
            setContentView(R.layout.activity_launcher);
            ImageView iv_ad = findViewById(R.id.iv_ad);
            GlideUtils.load(this, ad.getImageUrl(), iv_ad);
            // A tap that comes before the timer starts MainActivity with the ad and finishes, so
            // the delayed task finds the activity finishing and does nothing.
            iv_ad.setOnClickListener(v -> {
                startActivity(new Intent(this, MainActivity.class).putExtra("startPageBean", ad));
                finish();
            });
            //时间到且未点击广告 (也未返回) 时进入首页
            new Handler().postDelayed(() -> {
                if (!isFinishing()) {
                    startActivity(new Intent(this, MainActivity.class));
                    finish();
                }
            }, 3000);
            return;
        }
        // With no ad to show, the guide flag alone chooses between the guide screen and the home
        // screen.
        startActivity(new Intent(this, guideSeen ? MainActivity.class : FirstGuideActivity.class));
        finish();
    }
}
