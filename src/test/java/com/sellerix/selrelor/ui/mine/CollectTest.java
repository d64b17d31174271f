/*
 * Exercises MyCollectActivity's paired tabs, favourites with history and likes with comments, for
 * user id 1. Deleting needs edit mode, which the top bar's right button toggles, a tap on the
 * row's select icon, and the confirm dialog; clearing all skips the selection. Every check waits
 * for both the backend table and the shown list, since deletions go through asynchronous calls.
 */
package com.sellerix.selrelor.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.sellerix.selrelor.AppTestBase;
import com.sellerix.selrelor.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/** Favourites and history: list, select and delete, clear all. */
public class CollectTest extends AppTestBase {
    /**
     * Counts the rows of the table owned by user id 1.
     */
    private long mine(String table) {
        return backend.store().t(table).stream().filter(r -> r.get("userId").getAsLong() == 1).count();
    }

    /**
     * Idling after the tap lets the dialog be created before its right button is pressed; the
     * dialog used is always the most recently shown one.
     */
    private static void confirm(View button) {
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_right).performClick();
    }

    @Test
    public void deleteASelectedFavouriteThenClearHistory() throws Exception {
        logIn("13800000001");
        // ListType 0 opens the favourites and history pair, with favourites showing.
        MyCollectActivity c = start(MyCollectActivity.class, new Intent().putExtra("ListType", 0));
        View root = c.getWindow().getDecorView();
        android.support.v7.widget.RecyclerView list = c.findViewById(R.id.rv_collect);
        waitFor(() -> list.getChildCount() == 2);
        c.findViewById(R.id.topBar).findViewById(R.id.ibRight).performClick();
        // Deleting with nothing selected shows a toast and removes nothing.
        confirm(c.findViewById(R.id.tv_clear));
        assertEquals("请选择", ShadowToast.getTextOfLatestToast());
        c.findViewById(R.id.topBar).findViewById(R.id.ibRight).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(0).findViewById(R.id.iv_select).performClick();
        confirm(c.findViewById(R.id.tv_clear));
        // Waits for both the store and the list, since the row leaves the list only after the
        // backend call returns.
        waitFor(() -> mine("favorites") == 1 && list.getChildCount() == 1);
        // The delete bar is hidden once the deletion finishes.
        assertEquals(View.GONE, c.findViewById(R.id.ll_delete).getVisibility());

        findText(root, "浏览记录").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        c.findViewById(R.id.topBar).findViewById(R.id.ibRight).performClick();
        // Clear all needs no selection and removes every history row of user id 1.
        confirm(c.findViewById(R.id.tv_clearAll));
        waitFor(() -> mine("history") == 0);
        assertNotNull(findText(root, "我的点赞"));
    }

    /**
     * Finds the tab fragment by its opType argument; the default of -1 keeps fragments without
     * that key from matching, and an AssertionError is thrown when no tab has the type.
     */
    private static android.support.v7.widget.RecyclerView list(MyCollectActivity c, int opType) {
        for (android.support.v4.app.Fragment f : c.getSupportFragmentManager().getFragments())
            if (f.getArguments() != null && f.getArguments().getInt("opType", -1) == opType) return f.getView().findViewById(R.id.rv_collect);
        throw new AssertionError("no tab " + opType);
    }

    @Test
    public void deleteASelectedLikeThenClearComments() throws Exception {
        logIn("13800000001");
        // ListType 2 opens the pair whose fragments carry opType 2 for likes and 3 for comments.
        MyCollectActivity c = start(MyCollectActivity.class, new Intent().putExtra("ListType", 2));
        android.support.v7.widget.RecyclerView likes = list(c, 2), comments = list(c, 3);
        waitFor(() -> likes.getChildCount() == 2 && comments.getChildCount() == 2);
        assertNotNull(findText(comments, "谢谢王老师！"));
        c.findViewById(R.id.topBar).findViewById(R.id.ibRight).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        likes.getChildAt(0).findViewById(R.id.iv_select).performClick();
        confirm(c.findViewById(R.id.tv_clear));
        waitFor(() -> mine("likes") == 1 && likes.getChildCount() == 1);

        findText(c.getWindow().getDecorView(), "我的评论").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        c.findViewById(R.id.topBar).findViewById(R.id.ibRight).performClick();
        confirm(c.findViewById(R.id.tv_clearAll));
        // Either the list empties or the known comment disappears, whichever the screen does once
        // the call returns.
        waitFor(() -> comments.getChildCount() == 0 || findText(comments, "谢谢王老师！") == null);
        // Comment rows may stay in the table marked with a deleted property, so only unmarked rows
        // of user id 1 count.
        assertEquals(0, backend.store().t("comments").stream().filter(r -> r.get("userId").getAsLong() == 1 && !r.has("deleted")).count());
    }

    @Test
    public void aTitleThatOnlyMentionsSpanIsShownInHistoryAndLikes() throws Exception {
        logIn("13800000001");
        String title = "大跨度（span）棚架果树修剪";
        // Renames info 201 in the store before the screen loads, so both lists fetch the new
        // title; the test passes only if the literal text appears in the opType 1 and opType 2
        // lists.
        backend.store().t("infos").stream().filter(r -> r.get("id").getAsLong() == 201).findFirst().get().addProperty("name", title);
        MyCollectActivity c = start(MyCollectActivity.class, new Intent().putExtra("ListType", 1));
        waitFor(() -> findText(list(c, 1), title) != null && findText(list(c, 2), title) != null);
    }
}
