package com.sellerix.selrelor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.sellerix.selrelor.R;
import com.sellerix.selrelor.ui.login.LoginActivity;
import com.sellerix.selrelor.ui.news.DetailTestBase;
import com.sellerix.selrelor.ui.publish.PublishTopicActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Topic page as PageHandler opens it (type 7): its posts, favouriting, publishing into it. */
public class TopicTest extends DetailTestBase {

    /**
     * Opens TopicActivity with topicId as the string "1", commonId 1 and isComment false, then
     * waits until the topic name is filled, which marks the topic as loaded. The tests check the
     * post list, the favourite button's label and the backend's favorites rows. They also check
     * that the add button sends guests to login but sends logged-in users to the publish screen
     * with the topic's id and name. logIn, click, all and count are inherited from DetailTestBase.
     */
    private TopicActivity open() {
        TopicActivity a = start(TopicActivity.class, new Intent(RuntimeEnvironment.getApplication(), TopicActivity.class)
                .putExtra("topicId", "1").putExtra("commonId", 1L).putExtra("isComment", false));
        waitFor(() -> ((TextView) a.findViewById(R.id.tv_topicName)).getText().length() > 0);
        return a;
    }

    /**
     * The button's label is the favourite state as shown, either 收藏 or 已收藏.
     */
    private static String collect(TopicActivity a) { return ((TextView) a.findViewById(R.id.btn_collect)).getText().toString(); }

    @Test
    public void topicListsItsPostsAndCanBeFavourited() throws Exception {
        logIn("13800000003");
        TopicActivity a = open();
        assertEquals("春耕备耕", ((TextView) a.findViewById(R.id.tv_topicName)).getText().toString());
        RecyclerView rv = a.findViewById(R.id.rv_topic);
        // The posts load after the header, so the test polls until the seeded post's text appears.
        waitFor(() -> all(rv).contains("今天开始给麦田追肥"));
        assertEquals("收藏", collect(a));
        click(a.findViewById(R.id.btn_collect));
        waitFor(() -> "已收藏".equals(collect(a)));
        // Exactly one favorites row of type 7 must exist for user 3.
        assertEquals(1, count("favorites", r -> r.get("userId").getAsLong() == 3 && r.get("type").getAsInt() == 7));
        // A freshly opened page must read the favourite state back from the server.
        assertEquals("已收藏", collect(open()));
    }

    @Test
    public void publishingIntoTheTopicNeedsLogin() throws Exception {
        TopicActivity guest = open();
        // No one is logged in yet, so the add button must lead to login.
        click(guest.findViewById(R.id.iv_add));
        assertEquals(LoginActivity.class.getName(), nextStarted(guest));
        logIn("13800000003");
        TopicActivity a = open();
        click(a.findViewById(R.id.iv_add));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PublishTopicActivity.class.getName(), next.getComponent().getClassName());
        // The page received topicId as the string "1", but the publish intent must carry it as the
        // int 1.
        assertEquals(1, next.getIntExtra("topicId", 0));
        assertEquals("春耕备耕", next.getStringExtra("topic"));
    }
}
