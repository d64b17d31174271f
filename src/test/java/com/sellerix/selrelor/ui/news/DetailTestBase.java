/*
 * Shared helpers for the detail-screen tests: build launch Intents, open a detail screen from the
 * main feed, flatten visible text for contains checks, reach RecyclerView rows by forcing a tall
 * layout, drive the share panel and the image picker, and read backend rows. Row lookups lay the
 * list out at 1080 by 20000 pixels, so many rows are bound without scrolling by hand. Store reads
 * lock on the backend object so they do not interleave with other code that locks on it.
 */
package com.sellerix.selrelor.ui.news;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sellerix.selrelor.AppTestBase;

import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Helpers for the detail-screen tests: open a screen with PageHandler's extras, read texts, reach list rows. */
public abstract class DetailTestBase extends AppTestBase {
    /** Clicks and lets the click's posted work run, so the next click counts. */
    protected static void click(View v) {
        v.performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Answers the image picker that the activity opened with one small PNG. */
    protected static void pickPng(Activity a) throws java.io.IOException {
        // The temp file holds only the first four bytes of the PNG signature.
        java.io.File png = java.io.File.createTempFile("pic", ".png");
        java.nio.file.Files.write(png.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        java.util.ArrayList<com.luck.picture.lib.entity.LocalMedia> picked = new java.util.ArrayList<>();
        picked.add(new com.luck.picture.lib.entity.LocalMedia(png.getPath(), false));
        // Takes the picker request the activity started for result, so one must exist, and answers
        // it with RESULT_OK and the one-item media list under the extra_result_media key.
        org.robolectric.Shadows.shadowOf(a).receiveResult(org.robolectric.Shadows.shadowOf(a).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("extra_result_media", picked));
    }

    protected static Intent detail(Class<?> cls, long id) {
        // Detail screens read the item id from commonId; isComment is always false here.
        return new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("commonId", id).putExtra("isComment", false);
    }

    /** Starts the app's main screen, taps the feed row showing the text and returns the Intent that tap started. */
    protected static Intent fromFeed(String text) {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // Presets the first-run flag and GUIDE value before MainActivity starts, so it opens on
        // its usual screen with the feed.
        app.getSharedPreferences("isFirstRun", android.content.Context.MODE_PRIVATE).edit().putBoolean("isFirstRun", false).commit();
        com.sellerix.selrelor.utils.SPUtil.put(app, "GUIDE", 1);
        Activity main = start(com.sellerix.selrelor.ui.activity.MainActivity.class, null);
        // A one-element array lets the lambda hand out the list it found.
        RecyclerView[] feed = new RecyclerView[1];
        waitFor(() -> (feed[0] = shownList(main.getWindow().getDecorView())) != null && all(feed[0]).contains(text));
        // No bound is needed: all() already found the text in some row, so the loop stops there;
        // past the last row, row() throws an AssertionError instead.
        for (int i = 0; ; i++) if (texts(row(feed[0], i)).contains(text)) { row(feed[0], i).performClick(); break; }
        return org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
    }

    private static RecyclerView shownList(View v) {
        // Depth-first search returning the first rv_news that is actually shown, so a hidden feed
        // on another tab is skipped.
        if (v.getId() == com.sellerix.selrelor.R.id.rv_news && v.isShown()) return (RecyclerView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView r = shownList(((ViewGroup) v).getChildAt(i));
            if (r != null) return r;
        }
        return null;
    }

    /** All visible texts under the view, joined by '|'. */
    protected static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // A view that is not VISIBLE is skipped together with all its children.
        if (v.getVisibility() != View.VISIBLE) return;
        // Each text is followed by '|', so two views reading A and B give "A|B|".
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
    }

    protected static String screen(Activity a) { return texts(a.getWindow().getDecorView()); }

    /** Lays the list out tall enough and returns the row view at the adapter position. */
    protected static View row(RecyclerView rv, int position) {
        // Measuring and laying out at 1080 by 20000 binds many rows; after scrolling, a second
        // pass binds the target position, and if it still has no holder an AssertionError is
        // thrown.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        rv.scrollToPosition(position);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(position);
        if (h == null) throw new AssertionError("no row " + position);
        return h.itemView;
    }

    /** Texts of every row of the list. */
    protected static String all(RecyclerView rv) {
        StringBuilder sb = new StringBuilder();
        // Row texts are appended directly, each already ending in '|'; an empty adapter gives an
        // empty string.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) sb.append(texts(row(rv, i)));
        return sb.toString();
    }

    /** Taps the share panel's entry with the title. */
    protected static void pickShare(android.app.Dialog panel, String title) {
        android.widget.GridView g = panel.findViewById(com.sellerix.selrelor.R.id.gv_share);
        for (int i = 0; i < g.getAdapter().getCount(); i++) {
            // Each entry view is built fresh with a null convertView, and the click passes the
            // position as both position and id.
            View v = g.getAdapter().getView(i, null, g);
            if (texts(v).contains(title)) { g.performItemClick(v, i, i); return; }
        }
        throw new AssertionError("no share entry " + title + " in " + texts(panel.getWindow().getDecorView()));
    }

    protected JsonObject row(String table, java.util.function.Predicate<JsonObject> p) {
        // The list is fetched before the lock is taken; only the scan runs under it. Returns the
        // first matching row, or null when none matches.
        List<JsonObject> rows = backend.store().t(table);
        synchronized (backend) { for (JsonObject o : rows) if (p.test(o)) return o; }
        return null;
    }

    protected long count(String table, java.util.function.Predicate<JsonObject> p) {
        // Counts matching rows while holding the same lock as row(String, Predicate).
        synchronized (backend) { return backend.store().t(table).stream().filter(p).count(); }
    }
}
