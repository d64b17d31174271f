/*
 * Drives the login, registration, SMS login, password reset, third-party login and refused-token
 * flows through the real activities, checking both what the screens show and what the backend
 * store holds. Tests move from screen to screen with follow, which takes the Intent the previous
 * activity started and launches its class with it, so started Intents must be read in the order
 * they were fired. click idles the main looper after each tap so posted work runs before the next
 * step, while waitFor polls for the results of asynchronous backend calls. The latest toast and
 * the user id saved through SPUtil are the main outcomes checked.
 */
package com.sellerix.selrelor.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sellerix.selrelor.AppTestBase;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.ui.activity.MainActivity;
import com.sellerix.selrelor.ui.integral.MyIntegralActivity;
import com.sellerix.selrelor.ui.mine.MessageActivity;
import com.sellerix.selrelor.utils.SPUtil;
import com.sellerix.selrelor.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Login and account screens against the backend stand-in. */
public class LoginTest extends AppTestBase {

    /**
     * Asserting the view is enabled first makes a tap on a disabled button fail the test instead
     * of doing nothing; idling the main looper afterwards runs whatever the click posted, so the
     * next step sees its effects.
     */
    private static void click(Activity a, int id) {
        assertTrue(a.findViewById(id).isEnabled());
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /**
     * Only the latest toast is compared, so a matching toast that a later one has replaced never
     * satisfies the wait.
     */
    private static void waitToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * getNextStartedActivity removes the Intent it returns, so two calls on the same activity read
     * two successive starts. The class name is asserted before the Intent, with its extras, is
     * used to start the next screen.
     */
    private static <T extends Activity> T follow(Activity from, Class<T> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return start(cls, next);
    }

    /**
     * Linear scan of the users table by phone number; returns 0 when no row matches.
     */
    private long idOf(String phone) {
        for (JsonObject u : backend.store().t("users"))
            if (phone.equals(u.get("phoneNumber").getAsString())) return u.get("id").getAsLong();
        return 0;
    }

    /**
     * The caller must tick the agreement box first, otherwise the login button only shows the
     * agreement toast, as checksShowTheirMessages shows.
     */
    private void logInOnScreen(LoginActivity login, String phone, String password) {
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_pwd, password);
        click(login, R.id.bt_login);
    }

    @Test
    public void registerThenLogInFromTheMineTab() {
        MainActivity main = start(MainActivity.class, null);
        // While logged out, the Mine tab's login button leads to LoginActivity.
        click(main, R.id.ll_my);
        click(main, R.id.btn_login);
        LoginActivity login = follow(main, LoginActivity.class);
        click(login, R.id.ll_register);
        RegisterActivity register = follow(login, RegisterActivity.class);
        type(register, R.id.et_phones, "13900000009");
        click(register, R.id.tv_get_code);
        // Waiting for the sent toast ensures the backend has issued a code before smsCode reads it
        // for this phone.
        waitToast("验证码已发送");
        type(register, R.id.et_smsCode, backend.smsCode("13900000009"));
        type(register, R.id.et_setPwd, "abc123");
        click(register, R.id.cb_agree);
        click(register, R.id.bt_register);
        waitFor(register::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());

        // The login screen has its own agreement box, separate from the one ticked on the register
        // screen.
        click(login, R.id.cb_agree);
        logInOnScreen(login, "13900000009", "abc123");
        waitFor(login::isFinishing);
        // The new user's id is assigned by the backend, so it is looked up by phone rather than
        // hard-coded.
        long id = idOf("13900000009");
        assertEquals(id, SPUtil.getUserId(login));
        // the stored token is sent with later calls: the login points go to this user
        waitFor(() -> backend.store().t("integral").stream().anyMatch(i -> i.get("userId").getAsLong() == id));
        // the Mine tab that asked for the login now opens the points page
        click(main, R.id.ll_integral);
        // The points entry now starts MyIntegralActivity directly, which shows the Mine tab no
        // longer needs a login.
        assertEquals(MyIntegralActivity.class.getName(), nextStarted(main));
    }

    @Test
    public void smsLoginOpensMain() {
        LoginActivity login = start(LoginActivity.class, null);
        click(login, R.id.ll_sms);
        SmsLoginActivity sms = follow(login, SmsLoginActivity.class);
        type(sms, R.id.et_phone, "13800000002");
        click(sms, R.id.tv_get_code);
        waitToast("验证码已发送");
        type(sms, R.id.et_sms, backend.smsCode("13800000002"));
        click(sms, R.id.cb_agree);
        click(sms, R.id.bt_login);
        waitFor(sms::isFinishing);
        // A successful SMS login starts MainActivity, stores user id 2 for this phone and also
        // closes the LoginActivity that opened the SMS screen.
        assertEquals(MainActivity.class.getName(), nextStarted(sms));
        assertEquals(2L, SPUtil.getUserId(sms));
        assertTrue(login.isFinishing());
    }

    @Test
    public void resetPasswordThenLogInWithTheNewOne() {
        LoginActivity login = start(LoginActivity.class, null);
        click(login, R.id.tv_pwd_forget);
        RegisterActivity reset = follow(login, RegisterActivity.class);
        // RegisterActivity opened from the forgot-password link is in reset mode, and its button
        // label is checked to confirm that before the flow runs.
        assertEquals("确认", ((TextView) reset.findViewById(R.id.bt_register)).getText().toString());
        type(reset, R.id.et_phones, "13800000003");
        click(reset, R.id.tv_get_code);
        waitToast("验证码已发送");
        // Reset codes come from resetCode, not smsCode, so this phone's reset request is answered
        // with the matching code.
        type(reset, R.id.et_smsCode, backend.resetCode("13800000003"));
        type(reset, R.id.et_setPwd, "new2024pw");
        click(reset, R.id.cb_agree);
        click(reset, R.id.bt_register);
        waitFor(reset::isFinishing);
        assertEquals("重置密码成功", ShadowToast.getTextOfLatestToast());

        click(login, R.id.cb_agree);
        logInOnScreen(login, "13800000003", "new2024pw");
        waitFor(login::isFinishing);
        assertEquals(3L, SPUtil.getUserId(login));
    }

    @Test
    public void checksShowTheirMessages() {
        LoginActivity login = start(LoginActivity.class, null);
        // The checks run in this order: agreement, empty phone, phone format, then the backend's
        // credential check.
        click(login, R.id.bt_login);
        assertEquals("请先同意用户协议及隐私政策", ShadowToast.getTextOfLatestToast());
        click(login, R.id.cb_agree);
        click(login, R.id.bt_login);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // The seven-digit phone fails the local format check, so the toast is already there and no
        // waiting is needed.
        logInOnScreen(login, "1380000", "123456");
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        logInOnScreen(login, "13800000001", "654321");
        // A well-formed phone with the wrong password reaches the backend, so the toast arrives
        // asynchronously.
        waitToast("用户名或密码错误");
        assertFalse(login.isFinishing());

        RegisterActivity register = start(RegisterActivity.class, null);
        click(register, R.id.cb_agree);
        type(register, R.id.et_phones, "13900000008");
        type(register, R.id.et_smsCode, "123456");
        // The first two passwords fail local length and character-mix rules; the third passes
        // both, so the request reaches the backend and is refused, since no code was requested for
        // this phone.
        for (String[] c : new String[][]{{"ab12", "密码不能小于6位"}, {"abcdefg", "6-16位的字符，含字母、数字"}, {"abc1234", "验证码错误或已过期"}}) {
            type(register, R.id.et_setPwd, c[0]);
            click(register, R.id.bt_register);
            waitToast(c[1]);
        }
        assertFalse(register.isFinishing());
    }

    @Test
    public void qqAndWechatWithoutTheirAppsShowTheAppsOwnError() {
        LoginActivity login = start(LoginActivity.class, null);
        click(login, R.id.cb_agree);
        click(login, R.id.ll_qq);
        // With no QQ app the authorisation fails with a toast and the progress dialog it opened is
        // closed again.
        assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        click(login, R.id.ll_wx);
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void wechatLoginWithoutPhoneBindsOne() throws Exception {
        // Makes the WeChat package resolvable, so tapping the WeChat entry sends an auth request
        // instead of the not-installed toast.
        installWeChat();
        LoginActivity login = start(LoginActivity.class, null);
        click(login, R.id.cb_agree);
        click(login, R.id.ll_wx);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Intent toWeChat = shadowOf(login).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        // The request is rebuilt from the outgoing Intent's extras so the answer can echo its
        // transaction and state; the code value is arbitrary.
        SendAuth.Req asked = new SendAuth.Req(toWeChat.getExtras());
        SendAuth.Resp answer = new SendAuth.Resp();
        answer.transaction = asked.transaction;
        answer.state = asked.state;
        answer.code = "wx-code-77";
        answerFromWeChat(WXEntryActivity.class, answer);
        // The backend answers the code asynchronously; because this account has no phone, the next
        // screen is the bind screen.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        BingTelActivity bind = follow(login, BingTelActivity.class);
        type(bind, R.id.et_phone, "13800000004");
        click(bind, R.id.tv_get_code);
        waitToast("验证码已发送");
        type(bind, R.id.et_sms, backend.smsCode("13800000004"));
        click(bind, R.id.bt_login);
        waitFor(bind::isFinishing);
        assertEquals("绑定成功！", ShadowToast.getTextOfLatestToast());
        // Binding stores user id 4 for this phone and also closes the login screen.
        assertEquals(4L, SPUtil.getUserId(bind));
        assertTrue(login.isFinishing());
    }

    @Test
    public void refusedTokenSendsTheUserToLogin() {
        // Saving a token the backend refuses makes MessageActivity's first request fail, after
        // which the app opens LoginActivity with a toast that mentions the token.
        SPUtil.put(org.robolectric.RuntimeEnvironment.getApplication(), "Token", "expired-token");
        MessageActivity messages = start(MessageActivity.class, null);
        waitFor(() -> shadowOf(messages).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), nextStarted(messages));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Token"));
    }
}
