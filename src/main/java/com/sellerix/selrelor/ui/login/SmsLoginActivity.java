/*
 * Logs in with a phone number and an SMS code. initView restores the agreement checkbox from the
 * stored isAgree preference and wires two watchers that enable the login button only when both
 * fields hold text. getSmsCode validates the phone, requests a code and then starts a 60-second
 * MyCountDownTimer. login sends an authenticate request with loginType 1 and an empty password. On
 * success it stores Token and UserId, posts the LoginInfo on EventBus and opens MainActivity.
 * onDestroy cancels the timer, and addLayoutListener scrolls the form while the soft keyboard is
 * open.
 */
package com.sellerix.selrelor.ui.login;

import android.content.Intent;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.base.BaseNoMvpActivity;
import com.sellerix.selrelor.http.Callback;
import com.sellerix.selrelor.model.login.LoginInfo;
import com.sellerix.selrelor.ui.activity.MainActivity;
import com.sellerix.selrelor.ui.view.ClearEditText;
import com.sellerix.selrelor.utils.SPUtil;
import com.sellerix.selrelor.utils.StatusBarUtil;
import com.sellerix.selrelor.utils.StringUtils;
import com.sellerix.selrelor.webview.WebActivity;

import butterknife.BindView;
import butterknife.OnClick;

import org.greenrobot.eventbus.EventBus;

public class SmsLoginActivity extends BaseNoMvpActivity {
    @BindView(R.id.et_phone)
    ClearEditText mEtPhone;
    @BindView(R.id.et_sms)
    EditText mEtSms;
    @BindView(R.id.tv_get_code)
    TextView mTvGetCode;
    @BindView(R.id.bt_login)
    Button mBtLogin;
    @BindView(R.id.lin_main)
    LinearLayout mLinMain;
    CheckBox cb_agree;

    private MyCountDownTimer mMyCountDownTimer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sms_login;
    }

    @Override
    protected void initParam() {

    }

    @Override
    protected void initView() {
        StatusBarUtil.setLightMode(this);//状态栏亮色模式
        addLayoutListener(mLinMain, mBtLogin);
        // The cast relies on SPUtil.get returning a Boolean for the false default. This screen
        // only reads isAgree and never writes it back when the box changes.
        boolean isAgree=(boolean) SPUtil.get(this,"isAgree",false);
        cb_agree.setChecked(isAgree);//是否同意协议
        mEtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both watchers apply the same two-field rule, so clearing either field disables
                // the button again.
                if (mEtPhone.getText().length() != 0 && mEtSms.getText().length() != 0) {
                    mBtLogin.setBackgroundResource(R.drawable.shape_main_48);
                    mBtLogin.setEnabled(true);
                } else {
                    mBtLogin.setBackgroundResource(R.drawable.shape_main_press_48);
                    mBtLogin.setEnabled(false);
                }
            }
        });
        mEtSms.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mEtPhone.getText().length() != 0 && mEtSms.getText().length() != 0) {
                    mBtLogin.setBackgroundResource(R.drawable.shape_main_48);
                    mBtLogin.setEnabled(true);
                } else {
                    mBtLogin.setBackgroundResource(R.drawable.shape_main_press_48);
                    mBtLogin.setEnabled(false);
                }
            }
        });
    }
    /**
     * 弹起输入框控件上滑
     * @param targetView
     * @param bottomView
     */
    public void addLayoutListener(final View targetView, final View bottomView) {
        // Same keyboard logic as the registration screen: a gap over a quarter of the root height
        // means the keyboard is open, and a third of the overlap between the login button and the
        // visible frame is scrolled.
        targetView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect r = new Rect();
            //获取当前界面可视部分
            targetView.getWindowVisibleDisplayFrame(r);
            //获取屏幕的高度
            int screenHeight = targetView.getRootView().getHeight();
            //此处就是用来获取键盘的高度的， 在键盘没有弹出的时候 此高度为0 键盘弹出的时候为一个正数
            int heightDifference = screenHeight - r.bottom;
            if (heightDifference > screenHeight / 4) {
                int[] location = new int[2];
                // 获取底部控件在窗口中的坐标
                bottomView.getLocationInWindow(location);
                int bottomYY = location[1] + bottomView.getHeight();
                // 计算出将要滚动高度
                int srollHeight = (bottomYY - r.bottom);
                // 滚动对应高度
                targetView.scrollTo(0, srollHeight / 3);
            } else {
                // 软键盘收起，回到默认位置
                targetView.scrollTo(0, 0);
            }
        });
    }

    @OnClick({R.id.tv_get_code, R.id.bt_login,R.id.tv_shift, R.id.tv_shift1})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_get_code:
                getSmsCode();
                break;
            case R.id.bt_login:
                // Login is attempted only with the agreement box ticked; otherwise a prompt is
                // shown and nothing is sent.
                if(!cb_agree.isChecked()){
                    show("请先同意用户协议及隐私政策");
                    return;
                }
                login();
                break;
            case R.id.tv_shift:
                Intent intent=new Intent(this,WebActivity.class);//用户协议
                intent.putExtra("url", "https://h5.agreement-host.example/protocol/register.html");
                startActivity(intent);
                break;
            case R.id.tv_shift1:
                Intent intent1=new Intent(this,WebActivity.class);//隐私协议
                intent1.putExtra("url", "https://policy-host.example/#/privacyAgreement");
                startActivity(intent1);
                break;
        }
    }

    /**
     * 登录
     */
    private void login() {
        String phoneNumber = mEtPhone.getText().toString();
        String sms = mEtSms.getText().toString();
        JsonObject jsonObject = new JsonObject();
        // The phone number goes in the username field and the SMS code stands in for the password,
        // which is sent empty alongside loginType 1.
        jsonObject.addProperty("userNameOrEmailAddress", phoneNumber);
        jsonObject.addProperty("loginType", 1);
        jsonObject.addProperty("password", "");
        jsonObject.addProperty("smsCode", sms);
        execute(getApi().authenticate(createParams(jsonObject)), new Callback<LoginInfo>(this) {
            @Override
            protected void onSuccess(LoginInfo data) {
                // A null LoginInfo produces no message and no navigation, so the user stays on
                // this screen.
                if (data != null) {
                    show("登录成功");
                    // Token and UserId are saved before the event is posted and MainActivity is
                    // started. finish then removes this screen, so back does not return to it.
                    SPUtil.put(SmsLoginActivity.this, "Token", data.getAccessToken());
                    SPUtil.put(SmsLoginActivity.this, "UserId", data.getUserId());
                    EventBus.getDefault().post(data);
                    startActivity(MainActivity.class);
                    finish();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });

    }

    /**
     * 获取短信验证码
     */
    private void getSmsCode() {
        String phoneNumber = mEtPhone.getText().toString();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("phoneNumber", phoneNumber);
        // The body is built first, but the request goes out only for a non-empty phone that passes
        // validatePhone.
        if (StringUtils.isEmpty(phoneNumber)) {
            show("请输入手机号");
            return;
        } else if (!StringUtils.validatePhone(phoneNumber)) {
            show("手机号格式不正确");
            return;
        }
        execute(getApi().sendSmsCode(createParams(jsonObject)), new Callback<Object>(SmsLoginActivity.this) {
            @Override
            protected void onSuccess(Object data) {
                // Created on the first successful request and reused for later ones: 60000 ms in
                // total with 1000 ms ticks.
                if (mMyCountDownTimer == null)
                    mMyCountDownTimer = new MyCountDownTimer(60000, 1000);
                show("验证码已发送");
                mMyCountDownTimer.start();
            }
        });
    }

    /**
     * 验证码倒计时
     */
    class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Integer division truncates, so 30500 ms left shows "30s"; the get-code text stays
         * unclickable until onFinish.
         */
        public void onTick(long millisUntilFinished) {
            mTvGetCode.setClickable(false); //设置不可点击
            mTvGetCode.setText(millisUntilFinished / 1000 + "s");  //设置倒计时时间
        }

        public void onFinish() {
            mTvGetCode.setText("获取验证码");
            mTvGetCode.setClickable(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a countdown still in progress so that its callbacks do not update views after
        // destruction.
        if (mMyCountDownTimer != null) {
            mMyCountDownTimer.cancel();
        }
    }
}
