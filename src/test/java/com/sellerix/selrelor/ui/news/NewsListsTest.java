/*
 * Opens the subject list and the moment list directly with the extras their activities read, waits
 * for their rows from the fake backend, and checks which items are listed and which detail screen
 * a tapped row starts. The moment list needs a full NewsInfo extra, so that test first fetches the
 * moments over HTTP and parses the one it needs.
 */
package com.sellerix.selrelor.ui.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.model.news.NewsAllInfo;
import com.sellerix.selrelor.model.news.NewsInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Subject list (a nav entry of the feed) and the moment list (as PageHandler.startDeatail1 opens it for a moment). */
public class NewsListsTest extends DetailTestBase {

    @Test
    public void subjectListShowsItsItemsAndOpensOne() {
        // The subject list reads its topic, title, commonId and isComment flag from these extras.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), NewsSubjectListActivity.class)
                .putExtra("topicId", 1).putExtra("title", "春耕专题").putExtra("commonId", 1L).putExtra("isComment", false);
        NewsSubjectListActivity a = start(NewsSubjectListActivity.class, i);
        RecyclerView rv = a.findViewById(R.id.rv_news);
        waitFor(() -> all(rv).contains("中央一号文件解读"));
        assertTrue(all(rv).contains("春耕备耕关键期，这些农事要抓紧"));
        // An article outside topic 1 must not leak into the list.
        assertTrue(!all(rv).contains("小麦返青期水肥管理要点"));
        assertTrue(screen(a).contains("春耕专题"));
        // Scans positions from 0 until the row with that title is found, since the list order is
        // not fixed by the test.
        for (int p = 0; ; p++) if (texts(row(rv, p)).contains("中央一号文件解读")) { row(rv, p).performClick(); break; }
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), next.getComponent().getClassName());
        // The started detail carries the tapped article's id, 105.
        assertEquals(105L, next.getLongExtra("commonId", 0));
    }

    @Test
    public void momentListShowsTheMomentThenMorePosts() throws Exception {
        // The list activity expects a parsed NewsInfo, so the moments are fetched from the
        // backend's own endpoint and the "result" object is read through Gson as the app would.
        okhttp3.Request req = new okhttp3.Request.Builder().url(backend.baseUrl() + "/api/services/app/Info/GetAllInfos?type=6").build();
        String body;
        try (okhttp3.Response r = new okhttp3.OkHttpClient().newCall(req).execute()) { body = r.body().string(); }
        NewsAllInfo moments = new Gson().fromJson(new JsonParser().parse(body).getAsJsonObject().get("result"), NewsAllInfo.class);
        NewsInfo moment = moments.getItems().stream().filter(n -> n.getId() == 303).findFirst().get();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), DynamicListActivity.class).putExtra("newsInfo", moment).putExtra("commonId", 303L);
        DynamicListActivity a = start(DynamicListActivity.class, i);
        RecyclerView rv = a.findViewById(R.id.rv_question);
        // At least three rows: the moment itself plus further posts.
        waitFor(() -> rv.getAdapter().getItemCount() >= 3);
        assertTrue(texts(row(rv, 0)).contains("合作社新到一批有机肥"));
        assertTrue(all(rv).contains("苹果花开了"));
        // Splitting with limit -1 keeps trailing empties, so the part count minus one is the
        // number of occurrences; for example "aXbX" split on X gives 3 parts, which is 2
        // occurrences. Exactly 1 means the moment is not repeated among the later posts.
        assertEquals(1, all(rv).split("合作社新到一批有机肥", -1).length - 1);
        row(rv, 1).performClick();
        assertEquals(DynamicDetailActivity.class.getName(), nextStarted(a));
    }
}
