/*
 * Drives the moment (dynamic) detail screen against the fake backend: it opens a moment from the
 * feed or by id, then likes, favourites, follows and comments on it. Each action is checked twice,
 * once on the open screen and once on a second screen opened for the same id, whose values come
 * back from the store. The logged-in account is expected to be user 3 wherever the store rows are
 * counted.
 */
package com.sellerix.selrelor.ui.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.sellerix.selrelor.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Moment detail: read, like, favourite, follow, comment. */
public class DynamicDetailTest extends DetailTestBase {

    private DynamicDetailActivity open(long id) { return open(detail(DynamicDetailActivity.class, id)); }

    /**
     * The like counter is filled only when the detail data has arrived, so waiting for its text
     * makes every caller start on a loaded screen.
     */
    private DynamicDetailActivity open(android.content.Intent i) {
        DynamicDetailActivity a = start(DynamicDetailActivity.class, i);
        waitFor(() -> likes(a).startsWith("赞"));
        return a;
    }

    private static String likes(DynamicDetailActivity a) { return ((TextView) a.findViewById(R.id.tv_head_like_count)).getText().toString(); }

    @Test
    public void openMomentFromTheFeedAndLikeFavouriteFollow() throws Exception {
        logIn("13800000003");
        android.content.Intent next = fromFeed("今天开始给麦田追肥");
        assertEquals(DynamicDetailActivity.class.getName(), next.getComponent().getClassName());
        DynamicDetailActivity a = open(next);
        assertTrue(screen(a).contains("今天开始给麦田追肥"));
        waitFor(() -> all(a.findViewById(R.id.rv_comment)).contains("春耕加油！"));
        // The exact count is not asserted, only that clicking changes it, so the test holds
        // whatever the seeded like count is.
        String before = likes(a);
        click(a.findViewById(R.id.tv_head_like_count));
        waitFor(() -> !before.equals(likes(a)));
        click(a.findViewById(R.id.iv_collect));
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        click(a.findViewById(R.id.bt_focus));
        waitFor(() -> "已关注".contentEquals(((TextView) a.findViewById(R.id.bt_focus)).getText()));
        // A fresh activity for id 301 reads everything from the backend again, so matching values
        // prove the like and follow were stored and not just drawn.
        DynamicDetailActivity again = open(301);
        assertEquals(likes(a), likes(again));
        assertEquals("已关注", ((TextView) again.findViewById(R.id.bt_focus)).getText().toString());
        // Exactly one row, so one click must not create duplicate favourites.
        assertEquals(1, count("favorites", r -> r.get("userId").getAsLong() == 3 && r.get("commonId").getAsLong() == 301));
    }

    @Test
    public void momentWhoseTextMentionsSpanShowsInTheFeedAndOpens() {
        // A deep copy of moment 303 gives a valid row without changing the seeded one; it gets its
        // own id and a fresh time.
        com.google.gson.JsonObject m = row("infos", r -> r.get("id").getAsLong() == 303).deepCopy();
        m.addProperty("id", 399);
        m.addProperty("content", "新买的spanner扳手很好用");
        m.addProperty("time", System.currentTimeMillis() - 1000);
        backend.store().t("infos").add(m);
        android.content.Intent next = fromFeed("新买的spanner扳手很好用");
        assertEquals(DynamicDetailActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(screen(open(next)).contains("新买的spanner扳手很好用"));
    }

    @Test
    public void commentShowsAndCountGrows() throws Exception {
        logIn("13800000003");
        DynamicDetailActivity a = open(301);
        click(a.findViewById(R.id.ll_comment));
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.et_content)).setText("一起加油");
        click(sheet.findViewById(R.id.tv_send));
        waitFor(() -> all(a.findViewById(R.id.rv_comment)).contains("一起加油"));
        // The count is read from a newly opened screen so it reflects the store: one seeded
        // comment plus the one just sent gives 2.
        assertEquals("2", ((TextView) open(301).findViewById(R.id.tv_comment_count)).getText().toString());
    }
}
