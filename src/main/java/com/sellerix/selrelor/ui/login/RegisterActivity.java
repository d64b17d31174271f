/*
 * Drives one screen that either registers a new account or, when started with the boolean extra
 * isReset set to true, resets a password. initParam reads that flag before initView adjusts the
 * title, the button text and which rows are visible. Three text watchers enable the submit button
 * only while phone, SMS code and password are all non-empty. getSmsCode and register validate
 * input, pick the reset or registration API call from isReset, and run it through execute with a
 * Callback. A successful code request starts a 60-second MyCountDownTimer that locks the get-code
 * text, and onDestroy cancels it.
 */
package com.sellerix.selrelor.ui.login;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.base.BaseNoMvpActivity;
import com.sellerix.selrelor.http.Callback;
import com.sellerix.selrelor.ui.view.ClearEditText;
import com.sellerix.selrelor.ui.view.TopBar;
import com.sellerix.selrelor.utils.StatusBarUtil;
import com.sellerix.selrelor.utils.StringUtils;
import com.sellerix.selrelor.webview.WebActivity;

import butterknife.OnClick;
import io.reactivex.Flowable;

import org.json.JSONObject;

public class RegisterActivity extends BaseNoMvpActivity {
    Button mBtRegister;
    ClearEditText mEtPhones, mEtSetPwd, mEtSmsCode;
    ImageView mIvWatch;
    ClearEditText et_invite_code;//邀请码
    TextView mTvGetCode, mTvShift;
    TopBar mTpBar;
    LinearLayout mLinMain,mLlShift,mLlLogin,ll_invite_code;
    private MyCountDownTimer mMyCountDownTimer;
    /**
     * Set once in initParam, defaulting to false; every later branch between password reset and
     * registration reads this flag.
     */
    private boolean isReset;//是否是重置密码
    /**
     * Filled only by the delayed clipboard read in initView; when that read fails it stays null,
     * and register then leaves the field out of the request.
     */
    private String inviteCode;
    CheckBox cb_agree;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }
    @Override
    protected void initParam() {
        isReset=getIntent().getBooleanExtra("isReset",false);
    }
    @Override
    protected void initView() {
        StatusBarUtil.setLightMode(this);
        addLayoutListener(mLinMain, mBtRegister);
        // Reads the clipboard 500 ms after initView. Any failure lands in the catch and leaves
        // inviteCode unset: no primary clip, clipboard text that is not a JSON object, or a
        // missing inviteCode key.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    // 获取粘贴板的数据到ClipData类中
                    ClipData clip = clipboard.getPrimaryClip();
                    // 获取ClipData类中数据的内容
                    ClipData.Item item = clip.getItemAt(0);
                    // String.valueOf turns a null item text into the four-letter string "null",
                    // which passes the empty check; the JSONObject constructor then throws and the
                    // catch handles it.
                    String content = String.valueOf(item.getText());
                    if (TextUtils.isEmpty(content))return;
                    JSONObject jsonObject = new JSONObject(content);
                    // getString throws when the key is absent, so a JSON clipboard without
                    // inviteCode also ends in the catch.
                    inviteCode = jsonObject.getString("inviteCode");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        },500);
        // Reset mode reuses the registration layout: it changes the labels, shows mLlShift, and
        // hides the login link row and the invite-code row.
        if(isReset){
            mTpBar.setTitle("重置密码");
            mBtRegister.setText("确认");
            mLlShift.setVisibility(View.VISIBLE);
            mLlLogin.setVisibility(View.GONE);
            ll_invite_code.setVisibility(View.GONE);
        }
        // All three watchers apply the same rule, so editing any field re-checks all three. For
        // example, filled phone and code with an empty password keep the button disabled with the
        // pressed-style background.
        mEtPhones.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mEtPhones.getText().length() != 0 && mEtSmsCode.getText().length() != 0 && mEtSetPwd.getText().length() != 0) {
                    mBtRegister.setBackgroundResource(R.drawable.shape_main_48);
                    mBtRegister.setEnabled(true);
                } else {
                    mBtRegister.setBackgroundResource(R.drawable.shape_main_press_48);
                    mBtRegister.setEnabled(false);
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
                if (mEtPhones.getText().length() != 0 && mEtSmsCode.getText().length() != 0 && mEtSetPwd.getText().length() != 0) {
                    mBtRegister.setBackgroundResource(R.drawable.shape_main_48);
                    mBtRegister.setEnabled(true);
                } else {
                    mBtRegister.setBackgroundResource(R.drawable.shape_main_press_48);
                    mBtRegister.setEnabled(false);
                }
            }
        });
        mEtSetPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mEtPhones.getText().length() != 0 && mEtSmsCode.getText().length() != 0 && mEtSetPwd.getText().length() != 0) {
                    mBtRegister.setBackgroundResource(R.drawable.shape_main_48);
                    mBtRegister.setEnabled(true);
                } else {
                    mBtRegister.setBackgroundResource(R.drawable.shape_main_press_48);
                    mBtRegister.setEnabled(false);
                }
            }
        });
    }

    @OnClick({R.id.ll_login, R.id.tv_get_code, R.id.iv_watch, R.id.bt_register, R.id.tv_shift,R.id.tv_shift1})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_login:
            finish();
                break;
            case R.id.tv_get_code:
                getSmsCode();
                break;
            case R.id.iv_watch:
                // The selected state of mIvWatch tracks whether the password is currently shown,
                // and each tap flips it.
                if (mIvWatch.isSelected()) {
                    mIvWatch.setSelected(false);
                    mEtSetPwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                } else {
                    mIvWatch.setSelected(true);
                    mEtSetPwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                // Changing the input type can move the cursor, so it is put back at the end of the
                // text.
                mEtSetPwd.setSelection(mEtSetPwd.getText().length());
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
            case R.id.bt_register:
                // The agreement check runs before register, so its field validation messages
                // appear only once the box is ticked.
                if(!cb_agree.isChecked()){
                    show("请先同意用户协议及隐私政策");
                    return;
                }
                register();
                break;
        }
    }

    /**
     * 获取短信验证码
     */
    private void getSmsCode() {
        String phoneNumber = mEtPhones.getText().toString();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("phoneNumber", phoneNumber);
        // The JSON body is built before validation, but a request is sent only when the phone is
        // non-empty and passes validatePhone.
        if (StringUtils.isEmpty(phoneNumber)) {
            show("请输入手机号");
            return;
        } else if (!StringUtils.validatePhone(phoneNumber)) {
            show("手机号格式不正确");
            return;
        }
        Flowable flowable;
        // Reset mode asks for its code from a separate endpoint, with the same phoneNumber body.
        if(isReset){
            flowable = getApi().sendPasswordResetCode(createParams(jsonObject));
        }else {
            flowable = getApi().sendSmsCode(createParams(jsonObject));
        }
        execute(flowable, new Callback<Object>(RegisterActivity.this) {
            @Override
            protected void onSuccess(Object data) {
                // The timer is created on the first successful request and reused after that:
                // 60000 ms in total, ticking every 1000 ms.
                if (mMyCountDownTimer == null)
                    mMyCountDownTimer = new MyCountDownTimer(60000, 1000);
                show("验证码已发送");
                mMyCountDownTimer.start();
            }
        });
    }

    /**
     * 注册
     */
    private void register() {
        String phone = mEtPhones.getText().toString();
        String sms = mEtSmsCode.getText().toString();
        String pwd = mEtSetPwd.getText().toString();
        // Checks run in a fixed order and stop at the first failure: phone empty, phone format,
        // code empty, password empty, then length, then StringUtils.isLetterDigit. For example,
        // "abc12" has 5 characters and stops at the under-6 check.
        if (TextUtils.isEmpty(phone)) {
            show("请输入手机号");
            return;
        }else if(!StringUtils.validatePhone(phone)){
            show("手机号格式不正确");
            return;
        } else if (TextUtils.isEmpty(sms)) {
            show("请输入验证码");
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            show("请输入密码");
            return;
        }else {
            if(pwd.length()<6){
                show("密码不能小于6位");
                return;
            }else if(pwd.length()>16){
                show("密码不能大于16位");
                return;
            }else if(!StringUtils.isLetterDigit(pwd)){
                show("6-16位的字符，含字母、数字");
                return;
            }
        }
        JsonObject jsonObject = new JsonObject();
        Flowable flowable;
        // The two bodies differ in the key for the code: reset sends "code", while registration
        // sends "smsCode".
        if(isReset){
            jsonObject.addProperty("phoneNumber", phone);
            jsonObject.addProperty("code", sms);
            jsonObject.addProperty("password", pwd);
            flowable = getApi().resetPassword(createParams(jsonObject));
        }else {
            jsonObject.addProperty("phoneNumber", phone);
            jsonObject.addProperty("smsCode", sms);
            jsonObject.addProperty("password", pwd);
            // The invite code is added only when the clipboard read produced a non-empty value.
            if(!TextUtils.isEmpty(inviteCode)){
                jsonObject.addProperty("inviteCode", inviteCode);
            }
            flowable = getApi().register(createParams(jsonObject));
        }
        execute(flowable, new Callback<Object>(RegisterActivity.this) {
            @Override
            protected void onSuccess(Object data) {
                // Both modes close this screen on success, returning to whatever started it.
                if(isReset){
                    show("重置密码成功");
                }else {
                    show("注册成功");
                }
                finish();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });

    }

    /**
     * 验证码倒计时
     */
    public class MyCountDownTimer extends CountDownTimer {
        /**
         * Wraps CountDownTimer so that its callbacks can update mTvGetCode of the enclosing
         * activity.
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Integer division truncates: 59999 ms left shows "59s". Clickability is switched off
         * again on every tick.
         */
        public void onTick(long millisUntilFinished) {
            mTvGetCode.setClickable(false); //设置不可点击
            mTvGetCode.setText(millisUntilFinished / 1000 + "s");  //设置倒计时时间
        }

        /**
         * Restores the label and re-enables the get-code text so a new code can be requested.
         */
        public void onFinish() {
            mTvGetCode.setText("获取验证码");
            mTvGetCode.setClickable(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a running countdown so no tick touches the views after the activity is
        // destroyed.
        if (mMyCountDownTimer != null) {
            mMyCountDownTimer.cancel();
        }
    }

    /**
     * 弹起输入框控件上滑
     * @param targetView
     * @param bottomView
     */
    public void addLayoutListener(final View targetView, final View bottomView) {
        // Runs on every global layout pass and treats a gap between the root view height and the
        // bottom of the visible frame as the soft keyboard.
        targetView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect r = new Rect();
            //获取当前界面可视部分
            targetView.getWindowVisibleDisplayFrame(r);
            //获取屏幕的高度
            int screenHeight = targetView.getRootView().getHeight();
            //此处就是用来获取键盘的高度的， 在键盘没有弹出的时候 此高度为0 键盘弹出的时候为一个正数
            int heightDifference = screenHeight - r.bottom;
            // A gap over a quarter of the root height counts as an open keyboard. For example, a
            // root of 2000 and a visible bottom of 1200 give 800 > 500; a button bottom at 1400
            // then gives 200, and a third of that, 66, is scrolled.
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

}
