/*
 * Checks the Mine tab of the main screen for a logged-in user, a logged-out visitor and a
 * certified expert. Each test reaches the tab through mineTab, taps entries, and checks the target
 * and extras of the intent the main screen starts.
 */
package com.sellerix.selrelor.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.sellerix.selrelor.AppTestBase;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.ui.activity.MainActivity;
import com.sellerix.selrelor.ui.login.LoginActivity;
import com.sellerix.selrelor.ui.mine.FansActivity;
import com.sellerix.selrelor.ui.mine.MyCollectActivity;

import org.junit.Test;

/** The Mine tab: the logged-in user's name, counts and entries; logged out it asks to log in. */
public class MineTest extends AppTestBase {
    /**
     * Clicking ll_my is what attaches the MineFragment, so it must come before the fragment
     * search. An AssertionError is thrown when no such fragment is found.
     */
    private View mineTab(MainActivity main) {
        main.findViewById(R.id.ll_my).performClick();
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof MineFragment) return f.getView();
        throw new AssertionError("no Mine tab");
    }

    @Test
    public void showsTheUserTheirCountsAndOpensTheirLists() throws Exception {
        logIn("13800000001");
        MainActivity main = start(MainActivity.class, null);
        View tab = mineTab(main);
        // The name and the fans count load asynchronously, so the test waits for both before
        // asserting the attention count.
        waitFor(() -> findText(tab, "农友小李") != null && findText(tab.findViewById(R.id.ll_fans), "2") != null);
        assertNotNull(findText(tab.findViewById(R.id.ll_attention), "2"));
        waitFor(() -> "1".contentEquals(((android.widget.TextView) tab.findViewById(R.id.tv_msgNum)).getText()));
        assertEquals(View.GONE, tab.findViewById(R.id.ll_noLogin).getVisibility());
        tab.findViewById(R.id.ll_fans).performClick();
        Intent fans = shadowOf(main).getNextStartedActivity();
        assertEquals(FansActivity.class.getName(), fans.getComponent().getClassName());
        // The fans list is opened with the user's own id, 1, passed as a long extra.
        assertEquals(1L, fans.getLongExtra("userId", 0));
        tab.findViewById(R.id.ll_history).performClick();
        Intent history = shadowOf(main).getNextStartedActivity();
        assertEquals(MyCollectActivity.class.getName(), history.getComponent().getClassName());
        // The history entry opens the collect list with "ListType" 1.
        assertEquals(1, history.getIntExtra("ListType", -1));
    }

    @Test
    public void loggedOutAsksToLogIn() {
        MainActivity main = start(MainActivity.class, null);
        View tab = mineTab(main);
        // With nobody logged in there is no request to wait for. Idling the main looper runs the
        // posted UI updates before visibility is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.ll_noLogin).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.ll_login).getVisibility());
        tab.findViewById(R.id.ll_collect).performClick();
        // When logged out, tapping an entry such as ll_collect leads to the login screen.
        assertEquals(LoginActivity.class.getName(), nextStarted(main));
    }

    @Test
    public void certifiedExpertSeesTheBadgeAndCannotApplyAgain() throws Exception {
        logIn("13800000002");
        MainActivity main = start(MainActivity.class, null);
        View tab = mineTab(main);
        // User 2 is certified, and the iv_v badge appears once the profile has loaded.
        waitFor(() -> tab.findViewById(R.id.iv_v).getVisibility() == View.VISIBLE);
        tab.findViewById(R.id.iv_CertificationActivity).performClick();
        assertNotNull(findText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "你的账号已认证成功，不能再申请认证了~"));
        // The dialog replaces the form: no screen is started.
        assertEquals(null, nextStarted(main));
    }
}
