/*
 * Exercises the short-video tab, the swipeable full-screen pager it opens and the pager's comment
 * sheet, reading view counts, comments and likes back from the store's infos, comments and likes
 * tables. openPagerFromTab is the shared entry. It logs in, switches MainActivity to the tab
 * behind ll_shopping, waits for the two-column grid and taps its second item, which opens
 * SVideoDetailActivity at video 402. Every count and post is recorded asynchronously, so each
 * check waits on the store.
 */
package com.sellerix.selrelor.ui.svideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import java.time.Duration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.sellerix.selrelor.AppTestBase;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.ui.activity.MainActivity;
import com.sellerix.selrelor.ui.view.dialog.CommentListDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import com.google.gson.JsonObject;

/** The short-video tab, the full-screen pager and its comment sheet. */
public class SVideoTest extends AppTestBase {

    private long views(long id) {
        // Reads pageViews for the id; info throws NoSuchElementException when no infos row has
        // that id.
        return info(id).get("pageViews").getAsLong();
    }

    private JsonObject info(long id) {
        return backend.store().t("infos").stream().filter(i -> i.get("id").getAsLong() == id).findFirst().get();
    }

    private static long n(JsonObject o, String k) {
        // A missing or JSON-null field counts as 0, so the filters over comments and likes never
        // fail on rows that lack a field.
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsLong() : 0;
    }

    private SVideoDetailActivity openPagerFromTab() throws Exception {
        logIn("13800000001");
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.ll_shopping).performClick();
        // Taking the view from the SVideoListFragment instance limits the rv_news lookup to the
        // tab's own list.
        View tab = main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof SVideoListFragment).findFirst().get().getView();
        RecyclerView list = tab.findViewById(R.id.rv_news);
        // Three laid-out rows ensure there is a second item to tap, and the grid is checked to
        // have two columns.
        waitFor(() -> list.getChildCount() >= 3);
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        list.getChildAt(1).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SVideoDetailActivity.class.getName(), next.getComponent().getClassName());
        return start(SVideoDetailActivity.class, next);
    }

    @Test
    public void tabOpensPagerAtTappedVideoAndSwipingCountsViews() throws Exception {
        // Counts are read before the pager opens, so the checks compare against what the store
        // already held rather than fixed numbers.
        long before402 = views(402), before403 = views(403);
        SVideoDetailActivity pager = openPagerFromTab();
        waitFor(() -> views(402) == before402 + 1);
        RecyclerView rv = pager.findViewById(R.id.rv_tiktok);
        // Scrolling one full width moves the horizontal pager to the next video, and two seconds
        // of looper time let the scroll settle and the view for 403 be counted.
        rv.smoothScrollBy(rv.getWidth(), 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> views(403) > before403);
    }

    @Test
    public void commentSheetListsPostsLikesAndReplies() throws Exception {
        SVideoDetailActivity pager = openPagerFromTab();
        RecyclerView rv = pager.findViewById(R.id.rv_tiktok);
        waitFor(() -> rv.getChildCount() > 0);
        rv.getChildAt(0).findViewById(R.id.ll_comment).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof CommentListDialog);
        // The sheet's comment bar opens a separate input dialog, and sending it posts a type 8
        // comment on video 402 that then heads the sheet's list.
        sheet.findViewById(R.id.ll_comment).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_content)).setText("拍得真好");
        input.findViewById(R.id.tv_send).performClick();
        RecyclerView comments = sheet.findViewById(R.id.rv_comment);
        waitFor(() -> comments.getChildCount() > 0 && comments.getChildAt(0).findViewById(R.id.ll_comment_like) != null);
        // Exactly one type 8 comment on 402 shows that the send posted once.
        assertEquals(1L, backend.store().t("comments").stream().filter(c -> n(c, "commonId") == 402 && n(c, "commentType") == 8).count());
        comments.getChildAt(0).findViewById(R.id.ll_comment_like).performClick();
        // Liking the top comment stores a like of type 3; its reply button then opens a second
        // sheet.
        waitFor(() -> backend.store().t("likes").stream().anyMatch(l -> n(l, "type") == 3));
        comments.getChildAt(0).findViewById(R.id.btn_reply).performClick();
        Dialog replies = ShadowDialog.getLatestDialog();
        // The replies sheet must be a new dialog, or its ll_comment would belong to the main
        // sheet.
        assertTrue(replies != sheet);
        View anchor = replies.findViewById(R.id.ll_comment);
        anchor.performClick();
        Dialog replyInput = ShadowDialog.getLatestDialog();
        ((EditText) replyInput.findViewById(R.id.et_content)).setText("谢谢");
        replyInput.findViewById(R.id.tv_send).performClick();
        // A reply is stored as a comment of type 3.
        waitFor(() -> backend.store().t("comments").stream().anyMatch(c -> "谢谢".equals(c.get("content").getAsString()) && n(c, "commentType") == 3));
    }
}
