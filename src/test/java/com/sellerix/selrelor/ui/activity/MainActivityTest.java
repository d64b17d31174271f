/*
 * Drives MainActivity against the backend. The tests click each bottom-bar item and check the
 * pager's current fragment and label. They check that a version set on the server raises an update
 * dialog whose button opens the store link. They follow a tap on the popup ad and the login points
 * earned at start. They check that EventBus short-video events start the publish and select
 * screens, and that two back presses leave. prompt picks out the update dialog by the id of its
 * description view, not by class, because other dialogs may have been shown in the same test.
 */
package com.sellerix.selrelor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.sellerix.selrelor.AppTestBase;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.ui.fragment.HomeFragment;
import com.sellerix.selrelor.ui.fragment.MineFragment;
import com.sellerix.selrelor.ui.news.NewsDetailActivity;
import com.sellerix.selrelor.ui.publish.PublishSVideoActivity;
import com.sellerix.selrelor.ui.publish.SelectSVideoActivity;
import com.sellerix.selrelor.ui.question.fragment.QuestionFragment;
import com.sellerix.selrelor.ui.svideo.SVideoListFragment;
import com.sellerix.selrelor.utils.SPUtil;
import com.sellerix.selrelor.webview.ShoppingFragment;
import com.selrelor.svideo.record.bean.PublicSVideoBus;
import com.selrelor.svideo.record.bean.SelectSVideoBus;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The main screen: bottom bar, new-version prompt, popup ad, short-video hand-offs, back twice to leave. */
public class MainActivityTest extends AppTestBase {

    @Test
    public void bottomBarSwitchesTabs() {
        MainActivity main = start(MainActivity.class, null);
        ViewPager pager = main.findViewById(R.id.vp_content);
        // the bar's own views (fragment layouts reuse some of these ids)
        Object[][] tabs = {{main.mLlVideo, main.mTvVideo, ShoppingFragment.class, "商城"},
                {main.mLlShopping, main.mTvShopping, SVideoListFragment.class, "小视频"},
                {main.mLlQuestion, main.mTvQuestion, QuestionFragment.class, "问答"},
                {main.mLlMy, main.mTvMy, MineFragment.class, "我的"},
                {main.mLlHome, main.mTvHome, HomeFragment.class, "首页"}};
        for (Object[] tab : tabs) {
            ((View) tab[0]).performClick();
            // The idle lets the page switch and fragment attachment finish before the checks.
            shadowOf(Looper.getMainLooper()).idle();
            // The isAdded check only passes if the adapter hands back the fragment it already
            // attached, not a fresh one.
            Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
            assertEquals(tab[2], page.getClass());
            assertTrue(page.isAdded() && page.getView() != null);
            assertEquals(tab[3], ((TextView) tab[1]).getText().toString());
        }
    }

    @Test
    public void newerVersionOnServerBringsUpThePrompt() {
        // The description and store URL set here are what the dialog and the started intent must
        // carry.
        backend.setAppVersion(170, 1, true, "新增直播回放", "https://store.example/app");
        MainActivity main = start(MainActivity.class, null);
        // The version check answers asynchronously, so the test polls for the dialog.
        waitFor(() -> prompt() != null);
        Dialog prompt = prompt();
        assertEquals("新增直播回放", ((TextView) prompt.findViewById(R.id.tv_UpDes)).getText().toString());
        // In this case the "later" choice is hidden, leaving only the update button.
        assertEquals(View.GONE, prompt.findViewById(R.id.tv_upLater).getVisibility());
        prompt.findViewById(R.id.tv_upNow).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        // The update button opens the store URL with ACTION_VIEW.
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://store.example/app", store.getDataString());
    }

    private static Dialog prompt() {
        // getShownDialogs also keeps dialogs that were dismissed, so only one still showing and
        // holding tv_UpDes counts.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(R.id.tv_UpDes) != null) return d;
        return null;
    }

    @Test
    public void popupAdOpensItsTargetThenWaitsItsHoursAndStartEarnsLoginPoints() throws Exception {
        logIn("13800000001");
        // Baseline count of user 1's integral rows, taken before main starts.
        long points = backend.store().t("integral").stream().filter(i -> i.get("userId").getAsLong() == 1).count();
        MainActivity main = start(MainActivity.class, null);
        View ad = main.findViewById(R.id.ll_ad);
        // The ad layer becomes visible only once the server's ad reply is handled.
        waitFor(() -> ad.getVisibility() == View.VISIBLE);
        main.findViewById(R.id.iv_ad_image).performClick();
        // The tap hides the layer and starts the ad's news target.
        assertEquals(View.GONE, ad.getVisibility());
        assertEquals(NewsDetailActivity.class.getName(), nextStarted(main));
        // Starting main while logged in must add exactly one integral row for user 1.
        waitFor(() -> backend.store().t("integral").stream().filter(i -> i.get("userId").getAsLong() == 1).count() == points + 1);
        // the seeded popup (rule 2, 24 hours) stays hidden on the next start
        SPUtil.remove(main, "AD_INFO");
        MainActivity again = start(MainActivity.class, null);
        waitFor(() -> !SPUtil.getString(again, "AD_INFO").isEmpty());
        assertEquals(View.GONE, again.findViewById(R.id.ll_ad).getVisibility());
    }

    @Test
    public void shortVideoEventsOpenTheirScreensAndBackTwiceLeaves() {
        MainActivity main = start(MainActivity.class, null);
        // Type 1 with a path must start the publish screen with that path as videoPath.
        EventBus.getDefault().post(new PublicSVideoBus(1, "/sdcard/v.mp4"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent publish = shadowOf(main).getNextStartedActivity();
        assertEquals(PublishSVideoActivity.class.getName(), publish.getComponent().getClassName());
        assertEquals("/sdcard/v.mp4", publish.getStringExtra("videoPath"));
        start(PublishSVideoActivity.class, publish);
        // Type 2 must start the select screen with type 2.
        EventBus.getDefault().post(new SelectSVideoBus(2));
        shadowOf(Looper.getMainLooper()).idle();
        Intent select = shadowOf(main).getNextStartedActivity();
        assertEquals(SelectSVideoActivity.class.getName(), select.getComponent().getClassName());
        assertEquals(2, select.getIntExtra("type", 0));

        // The two presses come back to back: the first only warns, and the second finishes.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }
}
