/*
 * Checks FansActivity's follow button on each row against the follows table: following a fan back
 * adds a row and the label changes, while unfollowing from the following tab removes both the row
 * in the store and the user from the list.
 */
package com.sellerix.selrelor.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.sellerix.selrelor.AppTestBase;
import com.sellerix.selrelor.R;

import org.junit.Test;

/** Fans and following lists of the Mine tab, with the follow toggle on each row. */
public class FansTest extends AppTestBase {
    /**
     * True when the follows table has a row from user a to target b.
     */
    private boolean follows(long a, long b) {
        return backend.store().t("follows").stream().anyMatch(f -> f.get("userId").getAsLong() == a && f.get("targetId").getAsLong() == b);
    }

    @Test
    public void followBackAFanAndUnfollowFromFollowing() throws Exception {
        logIn("13800000001");
        FansActivity fans = start(FansActivity.class, new Intent().putExtra("userId", 1L).putExtra("fansor", 0));
        View root = fans.getWindow().getDecorView();
        waitFor(() -> findRow(root, "果园老张") != null && findRow(root, "王建国") != null);
        assertNotNull(findText(root, "我的粉丝"));
        assertNotNull(findRow(root, "合作社小刘"));
        assertNotNull(findRow(root, "三农快讯"));
        findRow(root, "果园老张").findViewById(R.id.btn_attention).performClick();
        // The fan followed back here is user 5 in the seeded data, so a 1 to 5 row must appear
        // before the label changes.
        waitFor(() -> follows(1, 5));
        waitFor(() -> findText(findRow(root, "果园老张"), "互相关注") != null);
        findText(root, "我的关注").performClick();
        findRow(root, "王建国").findViewById(R.id.btn_attention).performClick();
        // Unfollowing removes the 1 to 2 row and drops that user from the following list.
        waitFor(() -> !follows(1, 2) && findRow(root, "王建国") == null);
        assertTrue(follows(1, 4));
        // One follow added and one removed leave user 1 with exactly two rows, so no duplicate or
        // extra row was written.
        assertEquals(2, backend.store().t("follows").stream().filter(f -> f.get("userId").getAsLong() == 1).count());
    }
}
