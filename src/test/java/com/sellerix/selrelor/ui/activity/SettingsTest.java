/*
 * The test instance registers itself on the default EventBus, and its catch-all subscriber records
 * every posted event in events, so the checks can see what the settings screen broadcast. One test
 * walks the settings rows in order: clear cache, font size, about, then log out. The other submits
 * the feedback form repeatedly, each time fixing the field the last toast complained about.
 */
package com.sellerix.selrelor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.sellerix.selrelor.AppTestBase;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.model.FontSizeBus;
import com.sellerix.selrelor.model.login.LoginInfo;
import com.sellerix.selrelor.utils.SPUtil;
import com.sellerix.selrelor.webview.WebActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Settings: clear cache, font size, about page, log out; and the feedback form. */
public class SettingsTest extends AppTestBase {
    private final List<Object> events = new ArrayList<>();

    @Subscribe
    public void on(Object event) { events.add(event); }

    private static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    @Test
    public void clearCacheFontAboutAndLogOut() throws Exception {
        logIn("13800000001");
        // Registering after logIn means only events posted from here on are recorded.
        EventBus.getDefault().register(this);
        SettingActivity s = start(SettingActivity.class, null);
        s.findViewById(R.id.ll_setting).performClick();
        assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast());
        // After clearing, the size label reads 0.00M.
        assertEquals("0.00M", ((TextView) s.findViewById(R.id.tv_glideSize)).getText().toString());
        s.findViewById(R.id.ll_font_size).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_big).performClick();
        // The default of 2 is passed; choosing the big size stores 3.
        assertEquals(3, SPUtil.getInt(s, "FONT_SIZE", 2));
        assertTrue(events.stream().anyMatch(e -> e instanceof FontSizeBus));
        // Idling between steps lets dialog dismissal and pending posts finish before the next
        // click.
        idle();
        s.findViewById(R.id.ll_about).performClick();
        assertEquals(WebActivity.class.getName(), nextStarted(s));
        idle();
        s.findViewById(R.id.ll_login_out).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.bt_right).performClick();
        // Logging out clears the token, resets the user id to 0 and posts a LoginInfo with user id
        // 0.
        assertTrue(android.text.TextUtils.isEmpty(SPUtil.getToken(s)));
        assertEquals(0L, SPUtil.getUserId(s));
        assertTrue(events.stream().anyMatch(e -> e instanceof LoginInfo && ((LoginInfo) e).getUserId() == 0));
        assertTrue(s.isFinishing());
        // The default bus is shared across tests, so the test unregisters before it ends.
        EventBus.getDefault().unregister(this);
        // When logged out, a fresh settings screen hides the log-out row.
        assertFalse(start(SettingActivity.class, null).findViewById(R.id.ll_login_out).isShown());
    }

    @Test
    public void feedbackNeedsTenCharactersAndAContact() throws Exception {
        logIn("13800000001");
        FeedBackActivity f = start(FeedBackActivity.class, null);
        EditText content = f.findViewById(R.id.et_content), phone = f.findViewById(R.id.et_phone);
        f.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        // Three characters is under the ten required.
        content.setText("太慢了");
        f.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入10字以上的详细描述", ShadowToast.getTextOfLatestToast());
        content.setText("视频页面加载太慢了，希望优化一下");
        // The counter reads the text's length, 16 here, out of 200.
        assertEquals("16/200", ((TextView) f.findViewById(R.id.tv_num)).getText().toString());
        f.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入联系方式", ShadowToast.getTextOfLatestToast());
        phone.setText("13800000001");
        f.findViewById(R.id.btn_submit).performClick();
        // The screen finishes only after the server accepts the submission; the success toast
        // follows.
        waitFor(f::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals("视频页面加载太慢了，希望优化一下", backend.store().t("feedbacks").get(0).get("content").getAsString());
    }
}
