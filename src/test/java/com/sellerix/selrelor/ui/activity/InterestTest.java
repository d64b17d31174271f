/*
 * Logs in, backdates the stored login time, then skips the home screen's started intents until it
 * finds the one for InterestActivity, and drives that screen by tapping tags by their label. pick
 * clicks a tag and idles the main looper, so any rebinding is done before the next tap or
 * assertion. The commit button must be enabled only while exactly five tags are picked. The
 * backend must then hold the saved ids, and a newly opened screen must enable the button once
 * loading is done.
 */
package com.sellerix.selrelor.ui.activity;

import static com.sellerix.selrelor.ui.fragment.HomeTest.main;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sellerix.selrelor.AppTestBase;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.utils.SPUtil;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/** The interest screen: opened by the home tab a while after the last login, five picks at least, saved. */
@Config(qualifiers = "w360dp-h2000dp")
public class InterestTest extends AppTestBase {

    /** Taps the tag and lets the list lay out again, as between two taps of a user. */
    static void pick(View root, String name) {
        findRow(root, name).performClick();
        // Without this idle, the list may not be rebound yet when the next row is looked up or the
        // button state is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void homeOpensInterestsWhichNeedFivePicksAndAreSaved() throws Exception {
        logIn("13800000001");
        // A fixed time long in the past, so the home tab finds enough time has passed since the
        // last login.
        SPUtil.put(RuntimeEnvironment.getApplication(), "LOGINTIME", "2020-01-01 00:00:00");
        MainActivity a = main();
        Intent next;
        // Other started intents are skipped; the loop stops at the first InterestActivity intent,
        // or when none are left.
        do next = shadowOf(a).getNextStartedActivity(); while (next != null && !next.getComponent().getClassName().equals(InterestActivity.class.getName()));
        InterestActivity s = start(InterestActivity.class, next);
        View list = s.findViewById(R.id.rv_interest);
        // The tag list loads from the server, so the test polls until the last tag it needs is
        // shown.
        waitFor(() -> findText(list, "电商") != null);
        TextView commit = s.findViewById(R.id.tv_commit);
        for (String n : new String[]{"小麦", "玉米", "生猪", "农机"}) pick(list, n);
        // Four picks leave the button off; the fifth turns it on.
        assertFalse(commit.isEnabled());
        pick(list, "电商");
        assertTrue(commit.isEnabled());
        assertEquals("开启探索", commit.getText().toString());
        // Unpicking a tag drops the count back to four, so the button goes off again.
        pick(list, "小麦");
        assertFalse(commit.isEnabled());
        pick(list, "水稻");
        commit.performClick();
        waitFor(s::isFinishing);
        // The first stored row's ids are compared as JSON text, in the order the app sent them.
        assertEquals("[2,3,6,10,12]", backend.store().t("userInterests").get(0).get("ids").toString());
        // opened again, the saved picks are there and the button is on at once
        InterestActivity again = start(InterestActivity.class, null);
        waitFor(() -> ((TextView) again.findViewById(R.id.tv_commit)).isEnabled());
    }
}
