/*
 * Drives the video feed fragment inside a bare host activity. Once the list has loaded at least
 * four rows, including the pruning-lesson title, it finds that row and taps its play control. It
 * then waits for the backend's stored page views of item 201 to rise. Finally it taps the row
 * itself and checks that the detail screen was started with that id.
 */
package com.sellerix.selrelor.ui.news.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.sellerix.selrelor.R;
import com.sellerix.selrelor.ui.news.DetailTestBase;
import com.sellerix.selrelor.ui.news.VideoDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The video feed (nothing in the app hosts it yet, so a bare BaseNoMvpActivity does): lists videos, plays inline, opens the detail. */
public class VideoFeedTest extends DetailTestBase {

    /**
     * The host gives only a layout id and empty setup hooks, so the fragment added over
     * android.R.id.content is the only live content.
     */
    public static class Host extends com.sellerix.selrelor.base.BaseNoMvpActivity {
        @Override protected int getLayoutId() { return R.layout.page_loading; }
        @Override protected void initParam() {}
        @Override protected void initView() {}
    }

    /**
     * Re-reads the infos row on every call, so the wait below sees the count change after the
     * click.
     */
    private long views(long id) { return row("infos", r -> r.get("id").getAsLong() == id).get("pageViews").getAsLong(); }

    @Test
    public void feedListsVideosPlaysInlineAndOpensDetail() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new VideoFragment()).commitNow();
        RecyclerView rv = host.findViewById(R.id.rv_news);
        waitFor(() -> rv.getAdapter().getItemCount() >= 4 && all(rv).contains("果树修剪实操教学"));
        // The wait above already found the title in the list, so this scan from position 0 reaches
        // a matching row.
        int p = 0;
        while (!texts(row(rv, p)).contains("果树修剪实操教学")) p++;
        // The count is taken before the play tap, so the wait can only end on views caused by that
        // tap.
        long before = views(201);
        click(row(rv, p).findViewById(R.id.start));
        waitFor(() -> views(201) > before);
        row(rv, p).performClick();
        android.content.Intent next = org.robolectric.Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(201L, next.getLongExtra("commonId", 0));
        assertTrue(all(rv).contains("农技讲堂"));
    }
}
