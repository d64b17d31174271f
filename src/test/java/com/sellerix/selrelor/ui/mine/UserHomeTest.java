/*
 * Checks DynamicActivity, a user's home page, for another user, for the logged-in user's own page
 * and for an expert. Follow state is read from the follow button's label and confirmed against the
 * follows table, and the fans counter leads to that user's FansActivity list.
 */
package com.sellerix.selrelor.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sellerix.selrelor.AppTestBase;
import com.sellerix.selrelor.R;

import org.junit.Test;

/** A user's home page: their counts and moments, follow and unfollow. */
public class UserHomeTest extends AppTestBase {
    private boolean follows(long a, long b) {
        return backend.store().t("follows").stream().anyMatch(f -> f.get("userId").getAsLong() == a && f.get("targetId").getAsLong() == b);
    }

    @Test
    public void showsTheirPostsAndFollowToggles() throws Exception {
        logIn("13800000001");
        // otherUserId selects whose page is shown; user 6 is not followed by user 1 at the start.
        DynamicActivity home = start(DynamicActivity.class, new Intent().putExtra("otherUserId", 6L));
        View root = home.getWindow().getDecorView();
        TextView follow = home.findViewById(R.id.btn_like), fans = home.findViewById(R.id.tv_fans);
        waitFor(() -> "关注".contentEquals(follow.getText()) && findRow(root, "草莓采摘园经营经验分享") != null);
        assertEquals("0", fans.getText().toString());
        assertNotNull(findText(root, "合作社小刘"));
        // The video tab is found by fragment type; get() throws if the page has no such tab.
        View videoTab = home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.sellerix.selrelor.ui.mine.fragment.TabDynamicVideoFragment).findFirst().get().getView();
        waitFor(() -> ((android.view.ViewGroup) videoTab.findViewById(R.id.rv_collect)).getChildCount() == 1); // their one short video
        // Each tap flips the follow state; the wait needs both the store row and the label, since
        // the label changes only after the call returns.
        follow.performClick();
        waitFor(() -> follows(1, 6) && "已关注".contentEquals(follow.getText()));
        follow.performClick();
        waitFor(() -> !follows(1, 6) && "关注".contentEquals(follow.getText()));
    }

    @Test
    public void ownPageOffersCertificationAndAnExpertsPageShowsItAndTheirFans() throws Exception {
        logIn("13800000001");
        // On the page for user id 1, the follow button is hidden and the certification button is
        // offered instead.
        DynamicActivity own = start(DynamicActivity.class, new Intent().putExtra("otherUserId", 1L));
        TextView pro = own.findViewById(R.id.btn_pro);
        waitFor(() -> "申请认证".contentEquals(pro.getText()));
        assertEquals(View.GONE, own.findViewById(R.id.btn_like).getVisibility());
        DynamicActivity expert = start(DynamicActivity.class, new Intent().putExtra("otherUserId", 2L));
        // User 2 is a certified expert, so the expert block is visible and the label carries the
        // certifying body.
        waitFor(() -> "已认证：省农业科学院".contentEquals(((TextView) expert.findViewById(R.id.tv_expertName)).getText()));
        assertEquals(View.VISIBLE, expert.findViewById(R.id.ll_expert).getVisibility());
        assertEquals("已关注", ((TextView) expert.findViewById(R.id.btn_like)).getText().toString());
        expert.findViewById(R.id.ll_fans).performClick();
        // Tapping the fans counter only fires the Intent; starting FansActivity from it shows that
        // user's fans list with its own heading.
        Intent fans = org.robolectric.Shadows.shadowOf(expert).getNextStartedActivity();
        FansActivity list = start(FansActivity.class, fans);
        assertNotNull(findText(list.getWindow().getDecorView(), "TA的粉丝"));
        waitFor(() -> findRow(list.getWindow().getDecorView(), "果园老张") != null);
    }
}
