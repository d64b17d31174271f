/*
 * Covers the search screen reached from the home tab and the user search screens, using HomeTest's
 * main and home helpers to get there. open starts SearchActivity from the intent the search bar
 * fires, and search types a word and sends the editor's search action. tab picks a result kind by
 * its label and waits for the loading view to go away before returning the shared result list.
 * History is checked both on screen and in the value SPUtil keeps under the key search, a JSON
 * array with the newest word first.
 */
package com.sellerix.selrelor.ui.search;

import static com.sellerix.selrelor.ui.fragment.HomeTest.home;
import static com.sellerix.selrelor.ui.fragment.HomeTest.main;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sellerix.selrelor.AppTestBase;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.ui.activity.MainActivity;
import com.sellerix.selrelor.ui.news.NewsDetailActivity;
import com.sellerix.selrelor.utils.SPUtil;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** Search from the home tab: hot words, history, results by kind; users by identity type. */
@Config(qualifiers = "w360dp-h2000dp")
public class SearchTest extends AppTestBase {

    static SearchActivity open() {
        MainActivity a = main();
        // The search bar is found in the home fragment's view, and the click only queues an intent
        // that is read next.
        home(a).getView().findViewById(R.id.rl_search).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
        return start(SearchActivity.class, next);
    }

    static void search(SearchActivity s, String word) {
        EditText et = s.findViewById(R.id.et_content);
        et.setText(word);
        // Action id 3 is EditorInfo.IME_ACTION_SEARCH, the action the keyboard's search key sends.
        et.onEditorAction(3);
    }

    /** Switches to the tab and waits until its results (or the empty view) show. */
    static RecyclerView tab(SearchActivity s, String name) {
        // Every kind shares one rv_data list, so its rows belong to whichever tab was clicked
        // last.
        findText(s.findViewById(R.id.tb_layout), name).performClick();
        waitFor(() -> s.findViewById(R.id.ll_loading).getVisibility() == View.GONE);
        return s.findViewById(R.id.rv_data);
    }

    @Test
    public void aKeywordFindsItemsOfEachKindAndOpensThem() {
        SearchActivity s = open();
        search(s, "苹果");
        // One keyword fills every tab. The news tab holds the apple article but not the wheat one,
        // and the long-video tab comes back empty.
        RecyclerView rv = tab(s, "资讯");
        assertNotNull(findRow(rv, "陕西苹果产区花期防冻提醒"));
        assertNull(findRow(rv, "小麦返青期水肥管理要点"));
        assertNotNull(findRow(tab(s, "小视频"), "一分钟学会苹果嫁接"));
        assertNotNull(findRow(tab(s, "问答"), "苹果树开花期遇到低温怎么办？"));
        assertNotNull(findRow(tab(s, "动态"), "苹果花开了，一片雪白。"));
        tab(s, "视频");
        assertEquals(View.VISIBLE, s.findViewById(R.id.ll_empty).getVisibility());
        // Returning to the news tab and clicking the row starts the detail with the article's id,
        // 106.
        findRow(tab(s, "资讯"), "陕西苹果产区花期防冻提醒").performClick();
        Intent next = shadowOf(s).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(106, next.getLongExtra("commonId", 0));
    }

    @Test
    public void aMomentWhoseTextHasSpanButNoTopicShowsAsPlainText() {
        // Gives moment 303 content with the letters span inside a word and no topic, so the row
        // must show the text unchanged.
        backend.store().t("infos").stream().filter(i -> i.get("id").getAsLong() == 303).findFirst().get()
                .addProperty("content", "果园新铺了spandex防虫网，苹果花期也不怕虫。");
        SearchActivity s = open();
        search(s, "苹果");
        assertNotNull(findRow(tab(s, "动态"), "果园新铺了spandex防虫网，苹果花期也不怕虫。"));
    }

    @Test
    public void hotWordsHistoryEmptyKeywordAndClearing() {
        SearchActivity s = open();
        RecyclerView hot = s.findViewById(R.id.rv_hot), history = s.findViewById(R.id.rv_search_list);
        // Hot words load asynchronously, and history stays hidden because nothing has been saved
        // yet.
        waitFor(() -> findRow(hot, "小麦") != null);
        assertEquals(View.GONE, s.findViewById(R.id.rl_history).getVisibility());
        findRow(hot, "小麦").performClick();          // a hot word is searched but not kept
        waitFor(() -> s.findViewById(R.id.ll_loading).getVisibility() == View.GONE);
        search(s, "火星");
        waitFor(() -> s.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
        // Searching the second word and then the first again moves the repeated word to the front
        // instead of adding it twice, as the saved array shows.
        search(s, "春耕");
        search(s, "火星");
        s.findViewById(R.id.tv_cancel).performClick();
        assertEquals(View.VISIBLE, s.findViewById(R.id.rl_history).getVisibility());
        assertEquals("[\"火星\",\"春耕\"]", SPUtil.get(s, "search", ""));
        waitFor(() -> findRow(history, "春耕") != null);   // also lets the cancel click's debounce end
        // Deleting clears both the panel and the stored value, which becomes an empty string
        // rather than an empty array.
        s.findViewById(R.id.iv_search_del).performClick();
        assertEquals(View.GONE, s.findViewById(R.id.rl_history).getVisibility());
        assertEquals("", SPUtil.get(s, "search", ""));
        search(s, "  ");                        // a blank word is neither searched nor kept
        assertEquals(View.GONE, s.findViewById(R.id.rl_history).getVisibility());
        assertEquals("", SPUtil.get(s, "search", ""));
    }

    @Test
    public void usersByTypeAndFollowing() throws Exception {
        logIn("13800000001");
        SearchUserActivity users = start(SearchUserActivity.class, null);
        RecyclerView all = users.findViewById(R.id.rv_data);
        waitFor(() -> findText(all, "王建国") != null);
        // The all-users list's more link opens the by-type screen for its first type.
        all.findViewById(R.id.tv_more).performClick();
        Intent next = shadowOf(users).getNextStartedActivity();
        assertEquals(SearchUserByTypeActivity.class.getName(), next.getComponent().getClassName());
        SearchUserByTypeActivity s = start(SearchUserByTypeActivity.class, next);
        RecyclerView left = s.findViewById(R.id.rv_main_left), right = s.findViewById(R.id.rv_main_right);
        // The first type lists one user but not the other; choosing the expert type on the left
        // swaps the rows.
        waitFor(() -> findRow(right, "果园老张") != null);
        assertNull(findRow(right, "王建国"));
        findRow(left, "专家").performClick();
        waitFor(() -> findRow(right, "陈兽医") != null);
        assertNull(findRow(right, "果园老张"));
        TextView follow = findRow(right, "陈兽医").findViewById(R.id.btn_attention);
        assertEquals("关注", follow.getText().toString());
        follow.performClick();
        // The button label changes once the follow request returns, and the store gains a follows
        // row from user 1 to user 3.
        waitFor(() -> "已关注".equals(((TextView) findRow(right, "陈兽医").findViewById(R.id.btn_attention)).getText().toString()));
        assertTrue(backend.store().t("follows").stream().anyMatch(x -> x.get("userId").getAsLong() == 1 && x.get("targetId").getAsLong() == 3));
    }
}
