/*
 * Covers the video detail screen against the fake backend: opening it counts a play, and like,
 * favourite and follow survive reopening. Comments, replies with images, comment paging, the share
 * panel and the logged-out path to login are checked as well. Tests act on a live activity and
 * then confirm through a second activity or the store rows.
 */
package com.sellerix.selrelor.ui.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.ui.login.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Video detail: read, count a play, like, favourite, follow, comment, share panel. */
public class VideoDetailTest extends DetailTestBase {

    private VideoDetailActivity open(long id) {
        VideoDetailActivity a = start(VideoDetailActivity.class, detail(VideoDetailActivity.class, id));
        // Only the title is awaited; comments may still be loading, so tests that need them wait
        // for them separately.
        waitFor(() -> a.mHeaderView.mTvTitle.getText().length() > 0);
        return a;
    }

    /**
     * Reads the play counter straight from the store row of video 201, not from the screen.
     */
    private long views() { return row("infos", r -> r.get("id").getAsLong() == 201).get("pageViews").getAsLong(); }

    @Test
    public void openVideoCountsAPlay() throws Exception {
        // Taken before opening so the single increment caused by the open can be seen.
        long before = views();
        VideoDetailActivity a = open(201);
        assertEquals("果树修剪实操教学", a.mHeaderView.mTvTitle.getText().toString());
        assertEquals("果园老张", ((TextView) a.findViewById(R.id.tv_author)).getText().toString());
        waitFor(() -> views() == before + 1);
        waitFor(() -> all(a.mRvComment).contains("讲得很清楚"));
    }

    @Test
    public void likeFavouriteAndFollowStayOnReopening() throws Exception {
        logIn("13800000003");
        VideoDetailActivity a = open(201);
        String likes = a.mHeaderView.mTvLike.getText().toString();
        click(a.mHeaderView.mLlLike);
        // The expected value is derived from the shown count, e.g. "57" must become "58", so the
        // test does not depend on the seed.
        waitFor(() -> String.valueOf(Integer.parseInt(likes) + 1).contentEquals(a.mHeaderView.mTvLike.getText()));
        click(a.mHeaderView.mLlCollect);
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        click(a.findViewById(R.id.bt_focus));
        waitFor(() -> "已关注".contentEquals(((TextView) a.findViewById(R.id.bt_focus)).getText()));
        VideoDetailActivity again = open(201);
        assertEquals(String.valueOf(Integer.parseInt(likes) + 1), again.mHeaderView.mTvLike.getText().toString());
        assertEquals("已关注", ((TextView) again.findViewById(R.id.bt_focus)).getText().toString());
        // The reopened screen starts favourited, so this click must remove the favourite.
        click(again.mHeaderView.mLlCollect);
        waitFor(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void commentShowsAndCountGrows() throws Exception {
        logIn("13800000003");
        VideoDetailActivity a = open(201);
        click(a.findViewById(R.id.ll_comment));
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.et_content)).setText("视频很清楚");
        click(sheet.findViewById(R.id.tv_send));
        waitFor(() -> all(a.mRvComment).contains("视频很清楚"));
        // One seeded comment plus the new one gives 2 on a freshly opened screen.
        assertEquals("2", ((TextView) open(201).findViewById(R.id.tv_comment_count)).getText().toString());
    }

    @Test
    public void replyWithAnImageKeepsTheImage() throws Exception {
        logIn("13800000003");
        VideoDetailActivity a = open(201);
        waitFor(() -> all(a.mRvComment).contains("讲得很清楚"));
        // Starts at 1 because position 0 is the header, and walks forward to the row with the
        // seeded comment.
        int pos = 1;
        while (!texts(row(a.mRvComment, pos)).contains("讲得很清楚")) pos++;
        row(a.mRvComment, pos).findViewById(R.id.btn_reply).performClick();
        Dialog thread = ShadowDialog.getLatestDialog();
        thread.findViewById(R.id.ll_comment).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.et_content)).setText("配图说明");
        sheet.findViewById(R.id.iv_rich_image).performClick();
        pickPng(a);
        sheet.findViewById(R.id.tv_send).performClick();
        // The reply row is awaited in the store rather than on screen, and then checked to carry
        // its one image.
        waitFor(() -> row("comments", r -> r.get("content").getAsString().equals("配图说明")) != null);
        assertEquals(1, row("comments", r -> r.get("content").getAsString().equals("配图说明")).getAsJsonArray("commentImages").size());
    }

    @Test
    public void commentsLoadPageByPage() {
        for (int i = 0; i < 25; i++) {
            JsonObject c = new JsonObject();
            // Type 2 comments on video 201, each one second older than the one before, so comment
            // 24 is the oldest and comes last.
            c.addProperty("id", 1000 + i); c.addProperty("commentType", 2); c.addProperty("commonId", 201); c.addProperty("userId", 1);
            c.addProperty("content", "评论" + i); c.add("commentImages", new com.google.gson.JsonArray()); c.addProperty("time", System.currentTimeMillis() - i * 1000L);
            backend.store().t("comments").add(c);
        }
        VideoDetailActivity a = open(201);
        waitFor(() -> a.mRvComment.getAdapter().getItemCount() >= 1 + 20);
        // Reaching position 21, just past the first page of 20 after the header, loads the next
        // page.
        row(a.mRvComment, 21);
        waitFor(() -> all(a.mRvComment).contains("评论24"));
    }

    @Test
    public void shareButtonOpensTheSharePanel() {
        VideoDetailActivity a = open(201);
        click(a.mHeaderView.mLlShare);
        // The panel is shown after the click has been handled, so the test waits for a dialog
        // holding the share grid.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.gv_share) != null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void loggedOutLikeGoesToLogin() {
        VideoDetailActivity a = open(201);
        click(a.mHeaderView.mLlLike);
        assertEquals(LoginActivity.class.getName(), nextStarted(a));
    }
}
