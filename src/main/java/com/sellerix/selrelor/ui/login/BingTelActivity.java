/*
 * Binds a phone number to an account after a third-party login. LoginActivity opens this screen
 * when the server asks for binding, and it passes a registration id in the intent. The user asks
 * for an SMS code and then submits the phone number, the code and that id. Two text watchers
 * enable the submit button only while both fields hold text. A successful SMS request starts a
 * 60-second countdown that locks the get-code label. A successful binding saves the token and user
 * id through SPUtil, posts the LoginInfo on EventBus and closes the screen.
 */
package com.sellerix.selrelor.ui.login;

import android.graphics.Rect;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.base.BaseNoMvpActivity;
import com.sellerix.selrelor.http.Callback;
import com.sellerix.selrelor.model.login.LoginInfo;
import com.sellerix.selrelor.ui.view.ClearEditText;
import com.sellerix.selrelor.ui.view.TopBar;
import com.sellerix.selrelor.utils.SPUtil;
import com.sellerix.selrelor.utils.StatusBarUtil;
import com.sellerix.selrelor.utils.StringUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 绑定手机号
 */

public class BingTelActivity extends BaseNoMvpActivity {

    /**
     * Views injected by Butter Knife from the layout's view ids.
     */
    @BindView(R.id.tp_bar)
    TopBar mTpBar;
    @BindView(R.id.et_phones)
    ClearEditText mEtPhones;
    @BindView(R.id.tv_get_code)
    TextView mTvGetCode;
    @BindView(R.id.et_sms_code)
    ClearEditText mEtSmsCode;
    @BindView(R.id.bt_register)
    Button mBtRegister;
    @BindView(R.id.lin_main)
    LinearLayout mLinMain;

    /**
     * Comes unchanged from the launching intent and is sent back in register(); it is null if the
     * extra is absent.
     */
    private String registeId;
    /**
     * Created on the first successful SMS request and reused afterwards, so a later request
     * restarts the same 60-second timer.
     */
    private MyCountDownTimer mMyCountDownTimer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_tel;
    }

    @Override
    protected void initParam() {
        registeId = getIntent().getStringExtra("registeId");
    }

    @Override
    protected void initView() {
        StatusBarUtil.setLightMode(this);
        // Scrolls the root layout when the soft keyboard would cover the submit button; see
        // addLayoutListener.
        addLayoutListener(mLinMain, mBtRegister);
        mEtPhones.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both watchers run this same check, so editing either field updates the button.
                // Only emptiness is tested; format is not.
                if (mEtPhones.getText().length() == 0 || mEtSmsCode.getText().length() == 0) {
                    mBtRegister.setBackgroundResource(R.drawable.shape_main_press_48);
                    mBtRegister.setEnabled(false);
                } else {
                    mBtRegister.setBackgroundResource(R.drawable.shape_main_48);
                    mBtRegister.setEnabled(true);
                }
            }
        });

        mEtSmsCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirrors the phone watcher, so clearing the code field disables the button again.
                if (mEtPhones.getText().length() == 0 || mEtSmsCode.getText().length() == 0) {
                    mBtRegister.setBackgroundResource(R.drawable.shape_main_press_48);
                    mBtRegister.setEnabled(false);
                } else {
                    mBtRegister.setBackgroundResource(R.drawable.shape_main_48);
                    mBtRegister.setEnabled(true);
                }
            }
        });

    }

    @OnClick({R.id.tv_get_code, R.id.bt_login})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_get_code:
                getSmsCode();
                break;
            case R.id.bt_login:
                register();
                break;
        }
    }

    /**
     * 获取短信验证码
     */
    private void getSmsCode() {
        // The JSON body is built first, but it is sent only when the phone number is non-empty and
        // passes StringUtils.validatePhone.
        String phone = mEtPhones.getText().toString();
        JsonObject object = new JsonObject();
        object.addProperty("phoneNumber", phone);
        if (StringUtils.isEmpty(phone)) {
            show("请输入手机号");
            return;
        }
        if (!StringUtils.validatePhone(phone)) {
            show("手机号格式不正确");
            return;
        }

        // The countdown starts only in onSuccess, so a failed request leaves the get-code label
        // clickable.
        execute(getApi().sendSmsCode(createParams(object)), new Callback<Object>(this) {
            @Override
            protected void onSuccess(Object data) {
                if (mMyCountDownTimer == null)
                    mMyCountDownTimer = new MyCountDownTimer(60000, 1000);
                show("验证码已发送");
                mMyCountDownTimer.start();
            }
        });
    }

    /**
     * 绑定手机号接口
     */
    private void register() {
        // The SMS code is sent under the key "smsCode".
        String phone = mEtPhones.getText().toString();
        // The phone number and code are sent as typed, without the format check that getSmsCode
        // applies.
        String smsCode = mEtSmsCode.getText().toString();
        JsonObject object = new JsonObject();
        object.addProperty("phoneNumber", phone);
        object.addProperty("registeId", registeId);
        object.addProperty("smsCode", smsCode);
        execute(getApi().bindTel(createParams(object)), new Callback<LoginInfo>(this) {
            @Override
            protected void onSuccess(LoginInfo data) {
                // A null body does nothing. Otherwise the credentials are saved and the LoginInfo
                // is posted; LoginActivity's onLoginSuccess subscribes to that event and closes
                // the login screen too.
                if (data != null) {
                    show("绑定成功！");
                    SPUtil.put(BingTelActivity.this, "Token", data.getAccessToken());
                    SPUtil.put(BingTelActivity.this, "UserId", data.getUserId());
                    EventBus.getDefault().post(data);
                    finish();
                }
            }

            @Override
            public void onError(Throwable t) {
                // Leaves error handling to Callback's default behaviour.
                super.onError(t);
            }
        });
    }

    /**
     * An inner class so it can update mTvGetCode. It keeps a reference to the activity, so
     * onDestroy cancels it to stop callbacks from touching destroyed views.
     */
    class MyCountDownTimer extends CountDownTimer {
        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive {@link #onTick(long)} callbacks.
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the label text and its clickability are restored.
            mTvGetCode.setText("获取验证码");
            mTvGetCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Set on every tick, so the label stays unclickable for the whole countdown.
            mTvGetCode.setClickable(false);
            mTvGetCode.setText((millisUntilFinished / 1000) + "s");
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer exists only if a code was ever sent successfully.
        if (mMyCountDownTimer != null)
            mMyCountDownTimer.cancel();
    }

    /**
     * The listener runs on every layout pass. It treats the keyboard as open when the part of the
     * root view below the visible window frame is more than a quarter of the root height. Then it
     * scrolls main by a third of how far scroll's bottom edge lies below that frame; otherwise it
     * resets the scroll.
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
                        // Example: root height 2000 and rect.bottom 1200 give 800 hidden, which is
                        // more than 500, so the keyboard counts as open. If scroll ends at y 1500,
                        // the result is 300 and main scrolls up by 100 px.
                        int srollHeight = (location[1] + scroll
                                .getHeight()) - rect.bottom;
                        main.scrollTo(0, srollHeight / 3);
                    } else {// 隐藏起来
                        main.scrollTo(0, 0);
                    }
                });
    }
}
