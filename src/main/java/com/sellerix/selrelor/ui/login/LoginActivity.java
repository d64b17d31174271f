/*
 * Login screen with password login, WeChat and QQ authorization, and links to registration,
 * password reset, SMS login and the two agreement pages. Password and third-party logins both
 * require the agreement checkbox. Each successful login saves the token and user id through SPUtil
 * and posts the LoginInfo on EventBus. onLoginSuccess subscribes to that event and finishes the
 * screen. A third-party result that asks for binding opens BingTelActivity instead. WeChat's
 * authorization code arrives later as a WxLoginBus event handled by getWxCode.
 */
package com.sellerix.selrelor.ui.login;

import android.content.Intent;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import com.google.gson.JsonObject;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.base.BaseNoMvpActivity;
import com.sellerix.selrelor.http.Callback;
import com.sellerix.selrelor.model.WxLoginBus;
import com.sellerix.selrelor.model.login.LoginInfo;
import com.sellerix.selrelor.ui.share.ShareUtil;
import com.sellerix.selrelor.ui.view.ClearEditText;
import com.sellerix.selrelor.utils.SPUtil;
import com.sellerix.selrelor.utils.StatusBarUtil;
import com.sellerix.selrelor.utils.StringUtils;
import com.sellerix.selrelor.webview.WebActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页
 */

public class LoginActivity extends BaseNoMvpActivity {

    @BindView(R.id.cb_agree)
    CheckBox cb_agree;
    @BindView(R.id.et_phone)
    ClearEditText mEtPhone;
    @BindView(R.id.et_pwd)
    ClearEditText mEtPwd;
    @BindView(R.id.iv_watch)
    ImageView mIvWatch;
    @BindView(R.id.tv_pwd_forget)
    TextView mTvPwdForget;
    @BindView(R.id.bt_login)
    Button mBtLogin;
    @BindView(R.id.iv_wx)
    ImageView mIvWx;
    @BindView(R.id.ll_wx)
    LinearLayout mLlWx;
    @BindView(R.id.lin_main)
    LinearLayout mLinMain;
    @BindView(R.id.ll_sms)
    LinearLayout mLlSms;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initParam() {

    }

    @Override
    protected void initView() {
        StatusBarUtil.setLightMode(this);
        // Restores the agreement checkbox from the "isAgree" preference and defaults to unchecked.
        boolean isAgree = (boolean) SPUtil.get(this, "isAgree",false);
        cb_agree.setChecked(isAgree);
        // Lifts the layout when the keyboard would cover the SMS-login row.
        addLayoutListener(mLinMain, mLlSms);
        mEtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The login button is enabled only while both phone and password hold text. Both
                // watchers run the same check.
                if (mEtPhone.getText().length() == 0 || mEtPwd.getText().length() == 0) {
                    mBtLogin.setBackgroundResource(R.drawable.shape_main_press_48);
                    mBtLogin.setEnabled(false);
                } else {
                    mBtLogin.setBackgroundResource(R.drawable.shape_main_48);
                    mBtLogin.setEnabled(true);
                }
            }
        });

        mEtPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same check as the phone watcher, so either field can disable the button.
                if (mEtPhone.getText().length() == 0 || mEtPwd.getText().length() == 0) {
                    mBtLogin.setBackgroundResource(R.drawable.shape_main_press_48);
                    mBtLogin.setEnabled(false);
                } else {
                    mBtLogin.setBackgroundResource(R.drawable.shape_main_48);
                    mBtLogin.setEnabled(true);
                }
            }
        });

    }

    @OnClick({R.id.iv_watch, R.id.tv_pwd_forget, R.id.bt_login, R.id.ll_wx, R.id.ll_register, R.id.ll_qq, R.id.ll_sms, R.id.cb_agree, R.id.tv_shift, R.id.tv_shift1})
    public void onViewClicked(View view) {
        // An id without a case, such as cb_agree, falls through without action; the checkbox still
        // toggles itself.
        switch (view.getId()) {
            case R.id.ll_register:
                startActivity(RegisterActivity.class);
                break;
            case R.id.iv_watch:
                // The icon's selected state tracks visibility: selected means the password shows
                // as plain text. Changing the input type moves the cursor, so the next step puts
                // it back at the end.
                if (mIvWatch.isSelected()) {
                    mIvWatch.setSelected(false);
                    mEtPwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                } else {
                    mIvWatch.setSelected(true);
                    mEtPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }
                mEtPwd.setSelection(mEtPwd.getText().length());
                break;
            case R.id.tv_pwd_forget:
                // RegisterActivity serves as the reset screen when it is started with isReset set
                // to true.
                Intent intent = new Intent(this, RegisterActivity.class);
                intent.putExtra("isReset", true);
                startActivity(intent);
                break;
            case R.id.bt_login:
                login();
                break;
            case R.id.ll_wx:
                // Third-party logins are blocked here until the agreement is checked; login()
                // makes the same check itself.
                if (!cb_agree.isChecked()) {
                    show("请先同意用户协议及隐私政策");
                    return;
                }
                loginByWx();
                break;
            case R.id.ll_qq:
                if (!cb_agree.isChecked()) {
                    show("请先同意用户协议及隐私政策");
                    return;
                }
                loginByQQ();
                break;
            case R.id.ll_sms:
                startActivity(SmsLoginActivity.class);
                break;
            case R.id.tv_shift:
                Intent i = new Intent(this, WebActivity.class);
                // WebActivity reads the page address from the "url" extra.
                i.putExtra("url", "https://h5.agri-portal.example/protocol/register.html");
                startActivity(i);
                break;
            case R.id.tv_shift1:
                Intent inte = new Intent(this, WebActivity.class);
                inte.putExtra("url", "https://h5.agri-portal.example/protocol/privacy.html?webview=2");
                startActivity(inte);
                break;
        }
    }

    /**
     * Runs on the main thread for each LoginInfo posted on EventBus, from this screen or from
     * BingTelActivity. userId belongs to the superclass.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onLoginSuccess(LoginInfo info) {
        userId = info.getUserId();
        finish();
    }

    /**
     * 账号密码登录
     */
    private void login() {
        // The checks run in order: agreement, non-empty phone, then phone format. The first
        // failure shows a prompt and returns. The password is not checked here.
        if (!cb_agree.isChecked()) {
            show("请先同意用户协议及隐私政策");
            return;
        }
        String tel = mEtPhone.getText().toString();
        String password = mEtPwd.getText().toString();
        if (StringUtils.isEmpty(tel)) {
            show("请输入手机号");
            return;
        }

        if (!StringUtils.validatePhone(tel)) {
            show("手机号格式不正确");
            return;
        }
        JsonObject object = new JsonObject();
        // The phone number goes in the userNameOrEmailAddress field, with loginType 1.
        object.addProperty("userNameOrEmailAddress", tel);
        object.addProperty("loginType", 1);
        object.addProperty("password", password);
        object.addProperty("smsCode", 898017);

        execute(getApi().authenticate(createParams(object)), new Callback<LoginInfo>(this) {
            @Override
            protected void onSuccess(LoginInfo data) {
                if (data != null) {
                    show("登录成功");
                    SPUtil.put(LoginActivity.this, "Token", data.getAccessToken());
                    SPUtil.put(LoginActivity.this, "UserId", data.getUserId());
                    // Unlike the third-party paths, password login also saves the typed phone
                    // number under "PhoneNumber".
                    SPUtil.put(LoginActivity.this, "PhoneNumber", tel);
                    // A follow-up request whose response is ignored; the event below is posted
                    // without depending on its result.
                    execute(getApi().loginTriggeriAsync(), new Callback<Object>() {
                        @Override
                        protected void onSuccess(Object data) {

                        }
                    });
                    // Posting reaches onLoginSuccess, which finishes this activity.
                    EventBus.getDefault().post(data);
                }
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
            }
        });
    }

    /**
     * QQ登录
     */
    private void loginByQQ() {
        // Shows a loading dialog and then starts QQ authorization through ShareSDK; the listener
        // reports the outcome.
        loadingDialog();
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        qq.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                loadingDialog();
                JSONObject object;
                try {
                    // Reads the token and QQ user id from the platform's exported account data. On
                    // a JSONException the error is only printed and no login request is sent.
                    object = new JSONObject(platform.getDb().exportData());
                    final String token = object.getString("token");
                    final String userId = object.getString("userID");
                    // providerAccessCode joins the token, a fixed middle segment and the user id
                    // with '|'. The user id is also sent as providerKey.
                    thirdLogin("QQ", userId, token + "|YOUR_QQ_APP_ID|" + userId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                // Error and cancel both show a prompt and call hidden() to end the loading state.
                show("授权失败");
                hidden();
            }

            @Override
            public void onCancel(Platform platform, int i) {
                show("授权取消");
                hidden();

            }
        });
        qq.SSOSetting(false);  //设置false表示使用SSO授权方式
        qq.authorize();//单独授权
    }

    /**
     * 微信登录
     */
    private void loginByWx() {
        // Returns before any dialog is shown if WeChat is not installed.
        if (!ShareUtil.isWxInstall(mContext)) {
            show("未安装微信");
            return;
        }
        loadingDialog();
        // Registers with the WeChat SDK and sends an auth request for the snsapi_userinfo scope.
        // The resulting code does not come back here; it arrives as a WxLoginBus event.
        final IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "qn_wx_login";
        api.sendReq(req);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getWxCode(WxLoginBus bus) {
        // WeChat supplies only the code. providerKey is passed empty, and thirdLogin leaves it out
        // for providers other than QQ.
        thirdLogin("WeChat", "", bus.getCode());
    }


    /**
     * 第三方登录
     */
    private void thirdLogin(String authProvider, String providerKey, String providerAccessCode) {
        JsonObject object = new JsonObject();
        object.addProperty("authProvider", authProvider);
        if (authProvider.equals("QQ"))
            object.addProperty("providerKey", providerKey);
        object.addProperty("providerAccessCode", providerAccessCode);
        execute(getApi().externalAuthenticate(createParams(object)), new Callback<LoginInfo>(this) {
            @Override
            protected void onSuccess(LoginInfo data) {
                if (data != null) {
                    // If the server requires binding, BingTelActivity opens with the registeId and
                    // this screen stays open until that screen posts its LoginInfo. Otherwise the
                    // credentials are saved and the event is posted, as in login().
                    if (data.isShouldBind()) {
                        Intent intent = new Intent(LoginActivity.this, BingTelActivity.class);
                        intent.putExtra("registeId", data.getRegisteId());
                        startActivity(intent);
                    } else {
                        show("登录成功");
                        SPUtil.put(LoginActivity.this, "Token", data.getAccessToken());
                        SPUtil.put(LoginActivity.this, "UserId", data.getUserId());
                        EventBus.getDefault().post(data);
                    }
                }
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
            }
        });
    }

    /**
     * Same keyboard check as in BingTelActivity. Example: root 1920 and rect.bottom 1100 give 820
     * hidden, more than 480, so the keyboard counts as open. If the SMS row ends at y 1400, main
     * scrolls up by 300 / 3 = 100 px.
     */
    public void addLayoutListener(final View main, final View scroll) {
        main.getViewTreeObserver().addOnGlobalLayoutListener(
                () -> {
                    /**
                     * 检测软键盘是否已经弹出
                     */
                    Rect rect = new Rect();
                    main.getWindowVisibleDisplayFrame(rect);
                    int mainInvisibleHeight = main.getRootView()
                            .getHeight() - rect.bottom;
                    if (mainInvisibleHeight > main.getRootView()
                            .getHeight() / 4) {
                        int[] location = new int[2];
                        scroll.getLocationInWindow(location);
                        int srollHeight = (location[1] + scroll
                                .getHeight()) - rect.bottom;
                        main.scrollTo(0, srollHeight / 3);
                    } else {// 隐藏起来
                        main.scrollTo(0, 0);
                    }
                });
    }
}
