/*
 * Starts LauncherActivity under different stored preferences and checks which activity it starts
 * next. With nothing stored, a PrivatePopup consent dialog appears. With consent given but no
 * GUIDE flag, the launcher goes to FirstGuideActivity. With GUIDE set to 1, it goes to
 * MainActivity, first showing a start-page ad when MainActivity has saved one under AD_INFO.
 * consentGiven writes the same isFirstRun flag that the popup's confirm button clears, so the
 * tests that call it skip the dialog.
 */
package com.sellerix.selrelor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.sellerix.selrelor.AppTestBase;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.model.AdInfo;
import com.sellerix.selrelor.ui.news.NewsDetailActivity;
import com.sellerix.selrelor.ui.login.FirstGuideActivity;
import com.sellerix.selrelor.ui.view.dialog.PrivatePopup;
import com.sellerix.selrelor.utils.SPUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The start: consent popup on a first run, then the guide until it is seen, else the main screen (after the stored start-page ad). */
public class LauncherTest extends AppTestBase {
    private final Context app = RuntimeEnvironment.getApplication();

    private void consentGiven() {
        // commit writes synchronously, so the flag is in place before start builds the launcher.
        app.getSharedPreferences("isFirstRun", Context.MODE_PRIVATE).edit().putBoolean("isFirstRun", false).commit();
    }

    @Test
    public void firstRunShowsConsentAndAgreeingOpensMain() {
        LauncherActivity launcher = start(LauncherActivity.class, null);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup instanceof PrivatePopup);
        // Confirming both starts the main screen and stores isFirstRun as false.
        popup.findViewById(R.id.tv_confirm).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(launcher));
        // The default is true, so the assertion fails if the flag was never written.
        assertFalse(app.getSharedPreferences("isFirstRun", Context.MODE_PRIVATE).getBoolean("isFirstRun", true));
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void cancellingConsentClosesTheApp() {
        LauncherActivity launcher = start(LauncherActivity.class, null);
        // Cancelling must finish the launcher and start nothing.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        assertTrue(launcher.isFinishing());
        assertEquals(null, nextStarted(launcher));
    }

    @Test
    public void backOnConsentLeavesThePopupUp() {
        LauncherActivity launcher = start(LauncherActivity.class, null);
        Dialog popup = ShadowDialog.getLatestDialog();
        // Back on the dialog must neither dismiss it nor finish the launcher.
        popup.onBackPressed();
        assertTrue(popup.isShowing());
        assertFalse(launcher.isFinishing());
    }

    @Test
    public void guideStoresItsFlagOnTheLastPageAndOpensMain() {
        consentGiven();
        assertEquals(FirstGuideActivity.class.getName(), nextStarted(start(LauncherActivity.class, null)));
        // The guide is built directly, because it needs no extras from the launcher's intent.
        FirstGuideActivity guide = Robolectric.buildActivity(FirstGuideActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.viewPager);
        // A tap on the first page must start nothing.
        pager.getChildAt(0).performClick();
        assertEquals(null, nextStarted(guide));
        // This jumps without animation to index 3, the fourth page.
        pager.setCurrentItem(3, false);
        // ViewPager's child order need not match page order, so every attached page is tapped to
        // be sure the shown one gets the click.
        for (int i = 0; i < pager.getChildCount(); i++) pager.getChildAt(i).performClick();
        // The last page's tap stores GUIDE as 1.
        assertEquals(1, SPUtil.get(guide, "GUIDE", 0));
        assertEquals(MainActivity.class.getName(), nextStarted(guide));
    }

    @Test
    public void laterStartWithoutAStoredAdGoesStraightToMain() {
        consentGiven();
        SPUtil.put(app, "GUIDE", 1);
        LauncherActivity launcher = start(LauncherActivity.class, null);
        // Without a stored ad there is no ad view, and the launcher starts main at once with no ad
        // extra.
        assertNull(launcher.findViewById(R.id.iv_ad));
        Intent main = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertNull(main.getSerializableExtra("startPageBean"));
    }

    @Test
    public void startWithTheStoredAdShowsItAndItsTapOpensItsTarget() {
        consentGiven();
        SPUtil.put(app, "GUIDE", 1);
        // the main screen stores the server's start-page ad for the next start
        start(MainActivity.class, null);
        waitFor(() -> !SPUtil.getString(app, "AD_INFO").isEmpty());
        LauncherActivity launcher = start(LauncherActivity.class, null);
        // With a stored ad, the launcher waits instead of starting main at once.
        assertEquals(null, nextStarted(launcher));
        launcher.findViewById(R.id.iv_ad).performClick();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The tapped ad hands main a StartPageBean carrying linkId "101".
        assertEquals("101", ((AdInfo.StartPageBean) next.getSerializableExtra("startPageBean")).getLinkId());
        MainActivity main = start(MainActivity.class, next);
        // Advancing the paused looper by two seconds lets main run its delayed start of the ad's
        // target, which carries the link as commonId 101.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent target = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), target.getComponent().getClassName());
        assertEquals(101L, target.getLongExtra("commonId", 0));
        // untapped, the main screen starts bare when the time is up
        LauncherActivity again = start(LauncherActivity.class, null);
        // AD_INFO is still stored, so the ad shows again; after three seconds with no tap, main is
        // started without a bean.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        next = shadowOf(again).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertNull(next.getSerializableExtra("startPageBean"));
    }
}
