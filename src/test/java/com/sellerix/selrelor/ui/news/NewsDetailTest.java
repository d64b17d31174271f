/*
 * Exercises the article detail screen end to end against the fake backend, logged in as the
 * account that the store rows identify as user 3 unless a test says otherwise. Each test opens a
 * new activity per step, acts through the header view, the comment list or the dialogs the screen
 * raises, and then checks both the UI and the rows in the store. Reopening the same id is how
 * persistence is proved, since a new activity loads its state from the backend again.
 */
package com.sellerix.selrelor.ui.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.ui.login.LoginActivity;
import com.sellerix.selrelor.ui.view.dialog.CommentReplyDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Article detail: open from the feed, like, favourite, follow, comment, reply, comment like, report, paging. */
public class NewsDetailTest extends DetailTestBase {

    private NewsDetailActivity open(long id) {
        NewsDetailActivity a = start(NewsDetailActivity.class, detail(NewsDetailActivity.class, id));
        // Position 0 of the comment list is the header, so a count above 1 means at least one
        // comment row has also loaded.
        waitFor(() -> a.mHeaderView.mTvTitle.getText().length() > 0 && a.mRvComment.getAdapter().getItemCount() > 1);
        return a;
    }

    private static RecyclerView list(NewsDetailActivity a) { return a.findViewById(R.id.rv_comment); }

    @Test
    public void articleOpensFromTheFeed() {
        Intent next = fromFeed("小麦返青期水肥管理要点");
        assertEquals(NewsDetailActivity.class.getName(), next.getComponent().getClassName());
        // Started with the feed's own intent rather than by id, so the extras the feed puts in are
        // what load the article.
        NewsDetailActivity a = start(NewsDetailActivity.class, next);
        waitFor(() -> a.mHeaderView.mTvTitle.getText().length() > 0);
        assertEquals("小麦返青期水肥管理要点", a.mHeaderView.mTvTitle.getText().toString());
        assertEquals("王建国", a.mHeaderView.mTvAuthor.getText().toString());
        assertEquals("2311阅读", a.mHeaderView.mTvLook.getText().toString());
    }

    @Test
    public void likeTogglesAndStaysOnReopening() throws Exception {
        logIn("13800000003");
        NewsDetailActivity a = open(101);
        // 121 is the seeded like count of article 101; one like makes it 122 and a second click by
        // the same user takes it back.
        assertEquals("121", a.mHeaderView.mTvLike.getText().toString());
        a.mHeaderView.mLlLike.performClick();
        waitFor(() -> "122".contentEquals(a.mHeaderView.mTvLike.getText()));
        assertEquals(1, count("likes", r -> r.get("userId").getAsLong() == 3 && r.get("commonId").getAsLong() == 101));
        NewsDetailActivity again = open(101);
        assertEquals("122", again.mHeaderView.mTvLike.getText().toString());
        again.mHeaderView.mLlLike.performClick();
        waitFor(() -> "121".contentEquals(again.mHeaderView.mTvLike.getText()));
        // The like is a toggle: the second click removes the store row instead of adding one, so
        // the count returns to 0.
        assertEquals(0, count("likes", r -> r.get("userId").getAsLong() == 3 && r.get("commonId").getAsLong() == 101));
    }

    @Test
    public void favouriteStaysOnReopening() throws Exception {
        logIn("13800000003");
        // Each open makes a new activity, so the second click starts from the favourited state
        // loaded from the store and toggles it off.
        open(101).findViewById(R.id.iv_collect).performClick();
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, count("favorites", r -> r.get("userId").getAsLong() == 3 && r.get("commonId").getAsLong() == 101));
        open(101).findViewById(R.id.iv_collect).performClick();
        waitFor(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, count("favorites", r -> r.get("userId").getAsLong() == 3 && r.get("commonId").getAsLong() == 101));
    }

    @Test
    public void followTheAuthor() throws Exception {
        logIn("13800000003");
        NewsDetailActivity a = open(101);
        assertEquals("关注", a.mHeaderView.mBtFocus.getText().toString());
        a.mHeaderView.mBtFocus.performClick();
        waitFor(() -> "已关注".contentEquals(a.mHeaderView.mBtFocus.getText()));
        // The follow row targets user 4, the author of article 101 in the seeded store.
        assertEquals(1, count("follows", r -> r.get("userId").getAsLong() == 3 && r.get("targetId").getAsLong() == 4));
        assertEquals("已关注", open(101).mHeaderView.mBtFocus.getText().toString());
    }

    @Test
    public void postACommentWithTextAndImage() throws Exception {
        logIn("13800000003");
        NewsDetailActivity a = open(101);
        // Article 101 starts with two comments, so the count after posting should be 3.
        assertEquals("2", ((TextView) a.findViewById(R.id.tv_comment_count)).getText().toString());
        a.findViewById(R.id.ll_comment).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof CommentReplyDialog);
        ((EditText) sheet.findViewById(R.id.et_content)).setText("学到了");
        sheet.findViewById(R.id.iv_rich_image).performClick();
        // Answers the image pick for the activity, so the sheet sends one image along with the
        // text.
        pickPng(a);
        sheet.findViewById(R.id.tv_send).performClick();
        waitFor(() -> all(list(a)).contains("学到了"));
        JsonObject c = row("comments", r -> r.get("content").getAsString().equals("学到了"));
        assertEquals(1, c.getAsJsonArray("commentImages").size());
        assertEquals(101, c.get("commonId").getAsLong());
        assertEquals("3", ((TextView) open(101).findViewById(R.id.tv_comment_count)).getText().toString());
    }

    @Test
    public void replyToAComment() throws Exception {
        logIn("13800000003");
        NewsDetailActivity a = open(101);
        // The two seeded comments may come in either order, so the row holding the comment with
        // that text is found at position 1 or else 2.
        int pos = texts(row(list(a), 1)).contains("很实用") ? 1 : 2;
        row(list(a), pos).findViewById(R.id.btn_reply).performClick();
        Dialog thread = ShadowDialog.getLatestDialog();
        // The reply thread loads its count asynchronously; the seeded comment starts with one
        // reply, and sending one more should make it 2.
        waitFor(() -> "1条回复".contentEquals(((TextView) thread.findViewById(R.id.tv_reply_amount)).getText()));
        thread.findViewById(R.id.ll_comment).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.et_content)).setText("同意楼上");
        sheet.findViewById(R.id.tv_send).performClick();
        waitFor(() -> "2条回复".contentEquals(((TextView) thread.findViewById(R.id.tv_reply_amount)).getText()));
        assertTrue(texts(thread.findViewById(R.id.rv_comment)).contains("同意楼上"));
        JsonObject c = row("comments", r -> r.get("content").getAsString().equals("同意楼上"));
        // A reply is stored with commentType 3 and with commonId set to the parent comment's id
        // (1), not to the article's id.
        assertEquals(3, c.get("commentType").getAsInt());
        assertEquals(1, c.get("commonId").getAsLong());
    }

    @Test
    public void likeACommentTogglesItsCount() throws Exception {
        logIn("13800000003");
        NewsDetailActivity a = open(101);
        int pos = texts(row(list(a), 1)).contains("很实用") ? 1 : 2;
        // The match is on 1 as a whole field of the row's joined texts, so digits inside other
        // texts do not count; the seeded like count of this comment is 1.
        assertTrue(texts(row(list(a), pos)).contains("|1|"));
        row(list(a), pos).findViewById(R.id.ll_comment_like).performClick();
        waitFor(() -> texts(row(list(a), pos)).contains("|2|"));
        // A comment like is stored as type 3 with commonId pointing at comment 1.
        assertEquals(1, count("likes", r -> r.get("userId").getAsLong() == 3 && r.get("type").getAsInt() == 3 && r.get("commonId").getAsLong() == 1));
        row(list(a), pos).findViewById(R.id.ll_comment_like).performClick();
        waitFor(() -> texts(row(list(a), pos)).contains("|1|"));
    }

    @Test
    public void reportFromTheSharePanel() throws Exception {
        logIn("13800000003");
        NewsDetailActivity a = open(101);
        click(a.findViewById(R.id.iv_share));
        // The share panel appears after the click has been handled, so the test waits for a dialog
        // that holds the share grid.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.gv_share) != null);
        pickShare(ShadowDialog.getLatestDialog(), "举报");
        Dialog report = ShadowDialog.getLatestDialog();
        // Picks the reason row at position 1 of the report list before finishing.
        row((RecyclerView) report.findViewById(R.id.rv_report), 1).performClick();
        report.findViewById(R.id.tv_finish).performClick();
        waitFor(() -> "举报成功！".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject f = row("feedbacks", r -> r.get("resourceId").getAsLong() == 101);
        // The chosen reason is stored with a trailing comma after it.
        assertEquals("标题夸张,", f.get("content").getAsString());
        assertEquals(3, f.get("userId").getAsLong());
    }

    @Test
    public void commentsLoadPageByPage() throws Exception {
        for (int i = 0; i < 25; i++) {
            JsonObject c = new JsonObject();
            // Twenty-five extra top-level comments on article 102, each one second older than the
            // previous, so comment i sorts at list position i+1 when newest comes first.
            c.addProperty("id", 1000 + i); c.addProperty("commentType", 1); c.addProperty("commonId", 102); c.addProperty("userId", 1);
            c.addProperty("content", "评论" + i); c.add("commentImages", new com.google.gson.JsonArray()); c.addProperty("time", System.currentTimeMillis() - i * 1000L);
            backend.store().t("comments").add(c);
        }
        NewsDetailActivity a = open(102);
        // One header, a first page of 20 comments and one footer row make 22 items.
        assertEquals(1 + 20 + 1, a.mRvComment.getAdapter().getItemCount());
        // Bringing position 21, the footer, into view is what asks for the next page.
        row(list(a), 21);
        waitFor(() -> a.mRvComment.getAdapter().getItemCount() >= 1 + 25);
        // Comment 24 is the oldest, so it lands last at position 25 after the second page arrives.
        assertTrue(texts(row(list(a), 25)).contains("评论24"));
    }

    @Test
    public void loggedOutActionsGoToLogin() {
        // Logged out, every like, favourite and follow must start the login screen instead of
        // calling the backend.
        NewsDetailActivity a = open(101);
        a.mHeaderView.mLlLike.performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(a));
        click(a.findViewById(R.id.iv_collect));
        assertEquals(LoginActivity.class.getName(), nextStarted(a));
        a.mHeaderView.mBtFocus.performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(a));
        row(list(a), 1).findViewById(R.id.ll_comment_like).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(a));
        a.findViewById(R.id.ll_comment).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // An empty comment is rejected on the device with a toast before any login check, so no
        // activity starts.
        sheet.findViewById(R.id.tv_send).performClick();
        assertEquals("评价的内容不能为空！", ShadowToast.getTextOfLatestToast());
        assertEquals(null, nextStarted(a));
        ((EditText) sheet.findViewById(R.id.et_content)).setText("游客评论");
        sheet.findViewById(R.id.tv_send).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(a));
        // The non-empty guest comment also goes to login and leaves no row in the store.
        assertEquals(0, count("comments", r -> r.get("content").getAsString().equals("游客评论")));
    }
}
