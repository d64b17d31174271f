/*
 * Builds the settings screen: it fills the version, font-size and image-cache labels during setup
 * and handles taps on the about, privacy, share, font-size, ll_zx and logout rows. Logout and the
 * ll_zx action end the same way. Each removes the Token, UserId, PhoneNumber and AccessToken
 * preference keys, posts a LoginInfo with 0L on the default EventBus and finishes the screen.
 * Logout does this locally, while ll_zx does it only after a successful call to the zx endpoint.
 * Sharing fetches invitation data from the server and hands it to ShareUtil.
 */
package com.sellerix.selrelor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.base.BaseNoMvpActivity;
import com.sellerix.selrelor.http.Callback;
import com.sellerix.selrelor.model.ShareFriendBean;
import com.sellerix.selrelor.model.login.LoginInfo;
import com.sellerix.selrelor.ui.share.ShareBean;
import com.sellerix.selrelor.ui.share.ShareUtil;
import com.sellerix.selrelor.ui.view.dialog.BaseDialog;
import com.sellerix.selrelor.ui.view.dialog.FontSettingDialog;
import com.sellerix.selrelor.utils.GlideCacheUtil;
import com.sellerix.selrelor.utils.SPUtil;
import com.sellerix.selrelor.utils.StatusBarUtil;
import com.sellerix.selrelor.utils.StringUtils;
import com.sellerix.selrelor.webview.WebActivity;

import butterknife.BindView;
import butterknife.OnClick;

import org.greenrobot.eventbus.EventBus;

public class SettingActivity extends BaseNoMvpActivity {

    @BindView(R.id.tv_version)
    TextView tv_version;
    @BindView(R.id.ll_zx)
    LinearLayout ll_zx;
    @BindView(R.id.tv_zx)
    TextView tv_zx;
    @BindView(R.id.tv_glideSize)
    TextView tv_glideSize;
    @BindView(R.id.ll_setting)
    LinearLayout ll_setting;
    @BindView(R.id.ll_about)
    LinearLayout ll_about;
    @BindView(R.id.ll_login_out)
    LinearLayout ll_login_out;
    @BindView(R.id.tv_font_size)
    TextView tv_font_size;
    @BindView(R.id.ll_font_size)
    LinearLayout ll_font_size;

    @Override
    protected void initParam() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView() {

        initVisible();
    }


    private void initVisible() {
        tv_version.setText(getAppVersionName(this));
        StatusBarUtil.setLightMode(this);

        // The logout row is hidden when StringUtils.isEmpty reports the stored token as empty.
        if (StringUtils.isEmpty(SPUtil.getToken(this))) {
            ll_login_out.setVisibility(View.GONE);
        }

        setFontSize();
        //清空缓存
        if (GlideCacheUtil.getInstance().getCacheSize(this).equals("0.0Byte")) {
            tv_glideSize.setText("0.00M");
        } else {
            tv_glideSize.setText(GlideCacheUtil.getInstance().getCacheSize(this));
        }

        // Clears Glide's disk cache and sets the label to "0.00M" directly instead of measuring
        // the cache again.
        ll_setting.setOnClickListener(view -> {
            GlideCacheUtil.getInstance().clearImageDiskCache(SettingActivity.this);
            show("清除缓存成功");
            tv_glideSize.setText("0.00M");
        });


    }

    /**
     * 获取版本号
     */
    public String getAppVersionName(Context context) {
        // Stays null if the package lookup throws, and the version label is then given null.
        String versionName = null;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception ignored) {

        }
        return versionName;
    }


    @OnClick({R.id.ll_about, R.id.ll_zx, R.id.ll_prolice, R.id.ll_login_out, R.id.ll_share, R.id.ll_font_size})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.ll_about: {
                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("url", "https://h5.farmapp.example/protocol/about.html");
                startActivity(intent);
                break;
            }
            case R.id.ll_zx:
                new BaseDialog.Builder(this)
                        .setMessage("确定要注销？")
                        .setPositiveButton("确定", (dialog, which) -> {
                            JsonObject object = new JsonObject();
                            // The request body is an empty JSON object passed through
                            // createParams. The dialog is dismissed only in onSuccess, so on error
                            // it stays open and the stored login keys are kept.
                            execute(getApi().zx(createParams(object)), new Callback<String>() {
                                @Override
                                protected void onSuccess(String data) {
                                    dialog.dismiss();
                                    // Logout below removes the same four keys, so both lists must
                                    // change together when stored login fields change.
                                    SPUtil.remove(SettingActivity.this, "Token");
                                    SPUtil.remove(SettingActivity.this, "UserId");
                                    SPUtil.remove(SettingActivity.this, "PhoneNumber");
                                    SPUtil.remove(SettingActivity.this, "AccessToken");
                                    EventBus.getDefault().post(new LoginInfo(0L));
                                    finish();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                }

                                @Override
                                public void onComplete() {
                                    super.onComplete();
                                }
                            });

                        })
                        .setNegativeButton("取消", (dialog, which) -> {
                            dialog.dismiss();

                        })
                        .create().show();
                break;
            case R.id.ll_font_size:
                new FontSettingDialog(SettingActivity.this).show();
                break;
            case R.id.ll_prolice: {
                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("url", "https://h5.farmapp.example/protocol/privacy.html?webview=2");
                startActivity(intent);
                break;
            }
            case R.id.ll_share:
                getShareData();
                break;
            case R.id.ll_login_out:
                new BaseDialog.Builder(this)
                        .setMessage("确定要退出？")
                        .setPositiveButton("确定", (dialog, which) -> {
                            //移除的逻辑
                            dialog.dismiss();
                            // Logout clears the session only on the device; no server request is
                            // made here.
                            SPUtil.remove(SettingActivity.this, "Token");
                            SPUtil.remove(SettingActivity.this, "UserId");
                            SPUtil.remove(SettingActivity.this, "PhoneNumber");
                            SPUtil.remove(SettingActivity.this, "AccessToken");
                            EventBus.getDefault().post(new LoginInfo(0L));
                            finish();

                        })
                        .setNegativeButton("取消", (dialog, which) -> {
                            dialog.dismiss();

                        })
                        .create().show();
                break;
        }
    }

    public void setFontSize() {
        // FONT_SIZE defaults to 2 when unset, and 1, 2 and 3 map to the 小, 中 and 大 labels. Any
        // other stored value leaves the label as the layout set it.
        int fontSize = SPUtil.getInt(SettingActivity.this, "FONT_SIZE", 2);
        if (fontSize == 2) {
            //正常
            tv_font_size.setText("中");
        } else if (fontSize == 1) {
            //小
            tv_font_size.setText("小");
        } else if (fontSize == 3) {
            //大
            tv_font_size.setText("大");
        }
    }


    /**
     * 获取分享数据
     */
    private void getShareData() {
        // Each tap issues a new request. The share sheet opens only in onSuccess, built from the
        // response's title, description, link and image URL.
        execute(getApi().getInvitationUrl(), new Callback<ShareFriendBean>() {

            @Override
            protected void onSuccess(ShareFriendBean data) {
                new ShareUtil(SettingActivity.this, false)
                        .show(new ShareBean(data.getTitle(), data.getDesc(), data.getLink(), data.getImgUrl()), true);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

}
