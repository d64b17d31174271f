package com.sellerix.selrelor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.ViewPager;

import com.sellerix.selrelor.AppTestBase;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.ui.login.FirstGuideActivity;
import com.sellerix.selrelor.ui.view.dialog.PrivatePopup;
import com.sellerix.selrelor.utils.SPUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The start: consent popup on a first run, then the guide until it is seen, else the main screen. */
public class LauncherTest extends AppTestBase {
    private final Context app = RuntimeEnvironment.getApplication();

    private void consentGiven() {
        app.getSharedPreferences("isFirstRun", Context.MODE_PRIVATE).edit().putBoolean("isFirstRun", false).commit();
    }

    @Test
    public void firstRunShowsConsentAndAgreeingOpensMain() {
        LauncherActivity launcher = start(LauncherActivity.class, null);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup instanceof PrivatePopup);
        popup.findViewById(R.id.tv_confirm).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(launcher));
        assertFalse(app.getSharedPreferences("isFirstRun", Context.MODE_PRIVATE).getBoolean("isFirstRun", true));
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void cancellingConsentClosesTheApp() {
        LauncherActivity launcher = start(LauncherActivity.class, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        assertTrue(launcher.isFinishing());
        assertEquals(null, nextStarted(launcher));
    }

    @Test
    public void guideStoresItsFlagOnTheLastPageAndOpensMain() {
        consentGiven();
        assertEquals(FirstGuideActivity.class.getName(), nextStarted(start(LauncherActivity.class, null)));
        FirstGuideActivity guide = Robolectric.buildActivity(FirstGuideActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.viewPager);
        pager.getChildAt(0).performClick();
        assertEquals(null, nextStarted(guide));
        pager.setCurrentItem(3, false);
        for (int i = 0; i < pager.getChildCount(); i++) pager.getChildAt(i).performClick();
        assertEquals(1, SPUtil.get(guide, "GUIDE", 0));
        assertEquals(MainActivity.class.getName(), nextStarted(guide));
    }

    @Test
    public void laterStartGoesStraightToMain() {
        consentGiven();
        SPUtil.put(app, "GUIDE", 1);
        assertEquals(MainActivity.class.getName(), nextStarted(start(LauncherActivity.class, null)));
    }
}
