/*
 * Drives the course screens against the test backend and checks both what the screens show and
 * what lands in the backend's tables. Each test logs in by phone number, starts a screen, and
 * moves on by launching whatever intent that screen started. Because screens load asynchronously,
 * waitFor polls until they do. Alipay success is a static switch on PayTask that is reset after
 * every test, while WeChat answers are delivered through its entry activity. Purchase state is
 * read from the "orders" table, where only rows with paid set to true count as bought.
 */
package com.sellerix.selrelor.ui.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.sellerix.selrelor.AppTestBase;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.ui.activity.MainActivity;
import com.sellerix.selrelor.ui.fragment.HomeFragment;
import com.sellerix.selrelor.ui.mine.MyBuyCourseActivity;
import com.sellerix.selrelor.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Course channel, course lists and details, buying with money or points, bought courses. */
public class CourseTest extends AppTestBase {
    /**
     * Resets the static paid switch after every test, so success set in one test cannot leak into
     * whichever test runs next.
     */
    @After
    public void unpaid() { PayTask.setPaidForTest(false); }

    /**
     * Counts the adapter's data list rather than the RecyclerView's child views, so it includes
     * items that are loaded but not laid out. The view with this id must be a RecyclerView backed
     * by a BaseQuickAdapter, otherwise the casts throw.
     */
    private static int count(Activity a, int id) { return ((BaseQuickAdapter<?, ?>) ((RecyclerView) a.findViewById(id)).getAdapter()).getData().size(); }

    /**
     * getNextStartedActivity removes the intent from the screen's queue, so each click's intent
     * can be followed only once. The intent is relaunched as it is, so its extras such as courseId
     * reach the new screen.
     */
    private static <T extends Activity> T follow(Activity from, Class<T> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return start(cls, next);
    }

    /**
     * The course id travels as the "commonId" extra. The price label gets text only once the
     * detail request is answered, so later clicks on price, lock or chapters act on a loaded
     * screen.
     */
    private CourseDetailActivity detail(int id) {
        CourseDetailActivity d = start(CourseDetailActivity.class, new Intent().putExtra("commonId", id));
        waitFor(() -> ((TextView) d.findViewById(R.id.tv_price)).getText().length() > 0);
        return d;
    }

    /**
     * A course counts as bought only when one order row matches the user, matches the course and
     * has paid true. The unpaid order left by a failed payment therefore does not count.
     */
    private boolean bought(long user, int course) {
        return backend.store().t("orders").stream().anyMatch(o -> o.get("userId").getAsLong() == user
                && o.get("commonId").getAsInt() == course && o.get("paid").getAsBoolean());
    }

    @Test
    public void channelShowsCategoriesCoursesAndAChapterPlaysWithHistory() throws Exception {
        logIn("13800000001");
        MainActivity main = start(MainActivity.class, null);
        View home = main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof HomeFragment).findFirst().get().getView();
        // The home fragment builds its channel titles asynchronously, so the test waits for the
        // title before clicking it.
        waitFor(() -> findText(home, "课程") != null);
        findText(home, "课程").performClick();
        // rv_course exists only once the course channel page is attached, so the null check must
        // come before the adapter is counted; that page lists 4 courses.
        waitFor(() -> main.findViewById(R.id.rv_course) != null && count(main, R.id.rv_course) == 4);
        RecyclerView types = main.findViewById(R.id.rv_type);
        assertEquals(4, types.getAdapter().getItemCount());
        // The first category opens a list of 2 courses. Its second row is course 2, which is why
        // the pay intent below carries courseId 2.
        types.getChildAt(0).performClick();
        CourseListActivity list = follow(main, CourseListActivity.class);
        RecyclerView courses = list.findViewById(R.id.rv_course);
        waitFor(() -> courses.getChildCount() == 2);
        courses.getChildAt(1).performClick();
        CourseDetailActivity d = follow(list, CourseDetailActivity.class);
        waitFor(() -> ((TextView) d.findViewById(R.id.tv_price)).getText().length() > 0);
        assertEquals("购买¥29.9", ((TextView) d.findViewById(R.id.tv_price)).getText().toString());
        RecyclerView chapters = d.findViewById(R.id.rv_video);
        assertEquals(4, chapters.getAdapter().getItemCount());
        // For a course that has not been bought, the second chapter is locked and only shows a
        // toast. The first chapter plays and writes a history row for video 21.
        chapters.getChildAt(1).performClick();
        assertEquals("请购买后播放", ShadowToast.getTextOfLatestToast());
        // The history table is cleared first, so the wait below proves that this click wrote the
        // row and that it was not already there.
        backend.store().t("courseHistory").clear();
        chapters.getChildAt(0).performClick();
        waitFor(() -> backend.store().t("courseHistory").stream().anyMatch(h -> h.get("videoId").getAsInt() == 21));
        // The price bar starts the pay confirmation screen and passes the viewed course as the
        // "courseId" extra.
        d.findViewById(R.id.ll_price).performClick();
        Intent pay = shadowOf(d).getNextStartedActivity();
        assertEquals(PayConfimActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(2, pay.getIntExtra("courseId", 0));
    }

    @Test
    public void theLockOfAMoneyPricedTextCourseOpensThePayScreen() throws Exception {
        logIn("13800000001");
        // The store is changed before detail(4) because the screen reads the course when it loads.
        // A course of type 1 shows the lock tag ll_pay_tag, and clicking the lock leads to payment
        // just as the price bar does.
        backend.store().t("courses").stream().filter(c -> c.get("id").getAsInt() == 4).findFirst().get().addProperty("type", 1);
        CourseDetailActivity d = detail(4);
        d.findViewById(R.id.ll_pay_tag).performClick();
        Intent pay = shadowOf(d).getNextStartedActivity();
        assertEquals(PayConfimActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(4, pay.getIntExtra("courseId", 0));
    }

    @Test
    public void alipayUnpaidKeepsTheCourseLockedAndPaidUnlocksIt() throws Exception {
        logIn("13800000001");
        CourseDetailActivity d = detail(4);
        d.findViewById(R.id.ll_price).performClick();
        PayConfimActivity pay = follow(d, PayConfimActivity.class);
        // While the paid switch is off, the payment comes back unpaid. The result screen shows the
        // failure text and no paid order exists.
        pay.findViewById(R.id.tv_pay).performClick();
        // Peeking leaves the intent queued, so follow can still consume it.
        waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        PayResultActivity result = follow(pay, PayResultActivity.class);
        assertEquals("付款失败", ((TextView) result.findViewById(R.id.tv_pay_status)).getText().toString());
        assertTrue(!bought(1, 4));
        // The failed attempt has already written an order row at index 0, carrying paymentId "5".
        JsonObject order = backend.store().t("orders").get(0);
        assertEquals("5", order.get("paymentId").getAsString());

        // Once the switch is on, a second tap creates a second order at index 1. The app's success
        // screen alone does not mark that order paid.
        PayTask.setPaidForTest(true);
        pay.findViewById(R.id.tv_pay).performClick();
        waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        PayResultActivity ok = follow(pay, PayResultActivity.class);
        assertEquals("付款成功", ((TextView) ok.findViewById(R.id.tv_pay_status)).getText().toString());
        // the payment notice reaches the server, not the app
        backend.payOrder(backend.store().t("orders").get(1).get("id").getAsString());
        // Only after payOrder does the bought list hold exactly this course, and a reopened detail
        // hides the bottom buy bar.
        MyBuyCourseActivity mine = start(MyBuyCourseActivity.class, null);
        waitFor(() -> count(mine, R.id.rv_course) == 1);
        CourseDetailActivity again = detail(4);
        assertEquals(View.GONE, again.findViewById(R.id.ll_bottom_op).getVisibility());
    }

    @Test
    public void wechatPayAnswersOpenTheFailedAndPaidResults() throws Exception {
        // WeChat has to be installed before the pay screen opens so that the ll_wx choice can hand
        // the order to it.
        installWeChat();
        logIn("13800000001");
        CourseDetailActivity d = detail(4);
        d.findViewById(R.id.ll_price).performClick();
        PayConfimActivity pay = follow(d, PayConfimActivity.class);
        pay.findViewById(R.id.ll_wx).performClick();
        String[] shown = {"付款失败", "付款成功"};
        int[] errCodes = {BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_OK};
        for (int i = 0; i < 2; i++) {
            // Broadcasts are never cleared between passes, so the count is cumulative. Pass i
            // waits for i + 1 register broadcasts in total: 1 for the cancel pass and 2 for the OK
            // pass.
            int orders = i + 1;
            pay.findViewById(R.id.tv_pay).performClick();
            // the pay screen hands each payment order to WeChat (registering with it first) and waits for its answer
            waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                    .filter(b -> ConstantsAPI.ACTION_HANDLE_APP_REGISTER.equals(b.getAction())).count() == orders);
            // The errCode picks the result: ERR_USER_CANCEL leads to "付款失败" and ERR_OK leads to
            // "付款成功", matched by index with the shown array.
            PayResp answer = new PayResp();
            answer.errCode = errCodes[i];
            answerFromWeChat(WXPayEntryActivity.class, answer);
            waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
            PayResultActivity result = follow(pay, PayResultActivity.class);
            assertEquals(shown[i], ((TextView) result.findViewById(R.id.tv_pay_status)).getText().toString());
        }
    }

    @Test
    public void pointsAndFreeCoursesSubscribeOrShowTheRefusal() throws Exception {
        logIn("13800000002");
        // User 2 does not have enough points for course 3. Confirming the dialog's right button
        // therefore ends in the refusal toast and no paid order.
        CourseDetailActivity d = detail(3);
        d.findViewById(R.id.ll_price).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_right).performClick();
        waitFor(() -> "积分不足".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!bought(2, 3));

        // The test switches to user 1 and opens a fresh detail screen, because the earlier screen
        // was loaded for user 2.
        logIn("13800000001");
        CourseDetailActivity p = detail(3);
        p.findViewById(R.id.ll_price).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_right).performClick();
        waitFor(() -> "积分购买成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(bought(1, 3));
        // Points are stored as signed quantity rows for each user, so the balance is their sum;
        // after buying course 3 it is 100.
        assertEquals(100, backend.store().t("integral").stream().filter(r -> r.get("userId").getAsLong() == 1)
                .mapToInt(r -> r.get("quantity").getAsInt()).sum());

        // Course 5 is free. The price click subscribes straight away, with no confirmation dialog.
        CourseDetailActivity free = detail(5);
        free.findViewById(R.id.ll_price).performClick();
        waitFor(() -> "购买成功".equals(ShadowToast.getTextOfLatestToast()));
        MyBuyCourseActivity mine = start(MyBuyCourseActivity.class, null);
        // The bought list now holds two courses: course 3, bought with points, and the free course
        // 5.
        waitFor(() -> count(mine, R.id.rv_course) == 2);
    }
}
