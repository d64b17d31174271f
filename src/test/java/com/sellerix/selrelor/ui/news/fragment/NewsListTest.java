/*
 * Drives the news channels of the home tab: the recommend channel with its top item, ad, banners
 * and navigation; a channel's paged feed; pull to refresh; the item menu for logged-in and guest
 * users; and the region channel that follows the picked province. Items are added to the store
 * before the screen loads, and results are checked in the adapter's data, on screen and in the
 * store's dislikes and feedbacks. Tests that need the ad before the feed switch RxJava to one
 * thread and must reset it afterwards.
 */
package com.sellerix.selrelor.ui.news.fragment;

import static com.sellerix.selrelor.ui.fragment.HomeTest.home;
import static com.sellerix.selrelor.ui.fragment.HomeTest.main;
import static com.sellerix.selrelor.ui.fragment.HomeTest.page;
import static com.sellerix.selrelor.ui.fragment.HomeTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sellerix.selrelor.AppTestBase;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.model.news.NewsInfo;
import com.sellerix.selrelor.ui.activity.ChangeLOcationActivity;
import com.sellerix.selrelor.ui.activity.MainActivity;
import com.sellerix.selrelor.ui.news.NewsDetailActivity;
import com.sellerix.selrelor.utils.SPUtil;

import org.junit.After;
import org.litepal.LitePal;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** A news channel of the home tab: head, tops, ads, the paged feed, the item menu, the region channel. */
@Config(qualifiers = "w360dp-h2000dp")
public class NewsListTest extends AppTestBase {

    /** A channel asks for its ads before its feed; one request at a time, so the answers come in that order. */
    static void oneRequestAtATime() { RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.single()); }

    @After
    public void resetRx() { RxJavaPlugins.reset(); }

    static RecyclerView list(NewsListFragment f) { return f.getView().findViewById(R.id.rv_news); }

    /**
     * The adapter's backing list holds NewsInfo entries, including ad entries, in display order.
     */
    static List<?> data(NewsListFragment f) { return ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list(f).getAdapter()).getData(); }

    /**
     * Adds an audited article by author 4 in a single channel, with a chosen time that sets its
     * place in the feed.
     */
    void addItem(long id, String name, int channel, long time) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id); o.addProperty("type", 1); o.addProperty("name", name); o.addProperty("content", "");
        o.add("coverImages", new JsonArray()); o.addProperty("auditStatus", 1); o.addProperty("authorId", 4);
        JsonArray ch = new JsonArray(); ch.add(channel); o.add("channelIds", ch); o.addProperty("time", time);
        backend.store().t("infos").add(o);
    }

    /** Taps the item's close button and then the menu entry. */
    static void menu(RecyclerView rv, String title, int entry) {
        findRow(rv, title).findViewById(R.id.iv_close).performClick();
        ShadowDialog.getLatestDialog().findViewById(entry).performClick();
    }

    @Test
    public void recommendChannelShowsHeadTopsAdAndFeedAndOpensDetail() throws Exception {
        // Needed because the asserts below rely on the ad response being applied before the feed.
        oneRequestAtATime();
        logIn("13800000001");
        MainActivity a = main();
        NewsListFragment f = page(a, NewsListFragment.class, 0);
        waitFor(() -> data(f).size() > 3);
        // With that order the top item 101 sits at position 0 and the ad at position 1.
        NewsInfo top = (NewsInfo) data(f).get(0), ad = (NewsInfo) data(f).get(1);
        assertEquals(101, top.getId());
        assertTrue(ad.isAd);
        assertEquals("优质麦种 限时特惠", ad.mItemsBean.getName());
        waitFor(() -> f.getView().findViewById(R.id.rv_banner).getVisibility() == View.VISIBLE
                && f.getView().findViewById(R.id.rv_navigation).getVisibility() == View.VISIBLE);
        RecyclerView rv = list(f);
        assertNotNull(findRow(rv, "春耕备耕关键期，这些农事要抓紧"));
        findRow(rv, "小麦返青期水肥管理要点").performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), next.getComponent().getClassName());
        // The tapped article is passed on as commonId 102.
        assertEquals(102, next.getLongExtra("commonId", 0));
    }

    @Test
    public void feedLoadsMorePagesUntilTheEnd() throws Exception {
        oneRequestAtATime();
        // Twelve items in channel 2, each a minute older than the last, so they page in newest
        // first.
        for (int i = 0; i < 12; i++) addItem(900 + i, "养殖资讯" + i, 2, System.currentTimeMillis() - 60000L * (i + 1));
        logIn("13800000001");
        MainActivity a = main();
        findText(home(a).getView().findViewById(R.id.tb_layout), "养殖").performClick();
        NewsListFragment f = page(a, NewsListFragment.class, 2);
        waitFor(() -> data(f).size() >= 10);   // a page of 10 and the ad
        RecyclerView rv = list(f);
        // Scrolling to the last item asks for the next page.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        // Sixteen entries are 15 articles (the 12 added and 3 already in the channel) plus the one
        // ad.
        waitFor(() -> data(f).size() == 16);   // all 15 items, the ad only once
        int ads = 0;
        for (Object o : data(f)) if (((NewsInfo) o).isAd) ads++;
        assertEquals(1, ads);
        // Fifteen distinct ids mean no article was repeated across pages.
        assertEquals(15, data(f).stream().filter(o -> !((NewsInfo) o).isAd).map(o -> ((NewsInfo) o).getId()).distinct().count());
    }

    @Test
    public void pullToRefreshOnAChannelWithoutBannersBringsNewItems() throws Exception {
        logIn("13800000001");
        MainActivity a = main();
        findText(home(a).getView().findViewById(R.id.tb_layout), "养殖").performClick();
        NewsListFragment f = page(a, NewsListFragment.class, 2);
        // Waiting for the end-of-list footer makes sure the first load is done before new items
        // are added.
        waitFor(() -> findRow(list(f), "肉牛养殖常见病防治") != null && findText(list(f), "没有更多数据了") != null);
        for (int i = 0; i < 16; i++) addItem(900 + i, "养殖快讯" + i, 2, System.currentTimeMillis() - 1000L * (i + 1));
        View pull = f.getView().findViewById(R.id.smartRefreshLayout);
        // A synthetic drag: down at y 50, moves every 100 px, up at 1250; the step computes the
        // next event from the new y, so 1150 is the last move and 1250 is sent as up.
        for (int y = 50, e = MotionEvent.ACTION_DOWN; y <= 1250; y += 100, e = y < 1250 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP)
            pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, e, 100, y, 0));
        // Names are checked for null before startsWith, since not every entry in the list has a
        // name.
        waitFor(() -> data(f).stream().anyMatch(o -> ((NewsInfo) o).getName() != null && ((NewsInfo) o).getName().startsWith("养殖快讯")));
    }

    @Test
    public void itemMenuHidesTheItemBlocksTheAuthorAndReports() throws Exception {
        logIn("13800000001");
        NewsListFragment f = page(main(), NewsListFragment.class, 1);
        RecyclerView rv = list(f);
        waitFor(() -> findRow(rv, "小麦返青期水肥管理要点") != null);
        // Three menu actions in turn: not interested in an item, block its author, and report it
        // with a reason.
        menu(rv, "小麦返青期水肥管理要点", R.id.rl_dislike);
        waitFor(() -> findRow(rv, "小麦返青期水肥管理要点") == null);
        menu(rv, "草莓采摘园经营经验分享", R.id.ll_black);
        waitFor(() -> findRow(rv, "草莓采摘园经营经验分享") == null);
        menu(rv, "蔬菜大棚温湿度调控技巧", R.id.rl_feedback);
        TextView reason = ShadowDialog.getLatestDialog().findViewById(R.id.tv_feed1);
        reason.performClick();
        waitFor(() -> findRow(rv, "蔬菜大棚温湿度调控技巧") == null);
        // The logged-in tip has no login hint, unlike the guest's.
        assertEquals("将减少此类内容", ((TextView) f.getView().findViewById(R.id.tip_view)).getText().toString());
        List<JsonObject> dislikes = backend.store().t("dislikes");
        assertTrue(dislikes.stream().anyMatch(d -> d.get("type").getAsInt() == 1 && d.get("commonId").getAsLong() == 102));
        // Blocking is stored as type 0 with commonId 6, beside the type 1 dislike of item 102.
        assertTrue(dislikes.stream().anyMatch(d -> d.get("type").getAsInt() == 0 && d.get("commonId").getAsLong() == 6));
        JsonObject report = backend.store().t("feedbacks").get(0);
        // The report on item 107 stores the text of the reason that was tapped.
        assertEquals(107, report.get("resourceId").getAsLong());
        assertEquals(reason.getText().toString(), report.get("content").getAsString());
        // the server keeps them hidden: the same user on another phone (no page cached there) doesn't get them either
        LitePal.getDatabase().delete("newsrecord", null, null);
        NewsListFragment again = page(main(), NewsListFragment.class, 1);
        // Another item is awaited first so the absences below are checked on a loaded list.
        waitFor(() -> findRow(list(again), "陕西苹果产区花期防冻提醒") != null);
        assertNull(findRow(list(again), "小麦返青期水肥管理要点"));
        assertNull(findRow(list(again), "草莓采摘园经营经验分享"));
    }

    @Test
    public void guestHidesItemOnlyOnThePhone() {
        NewsListFragment f = page(main(), NewsListFragment.class, 1);
        RecyclerView rv = list(f);
        waitFor(() -> findRow(rv, "小麦返青期水肥管理要点") != null);
        menu(rv, "小麦返青期水肥管理要点", R.id.rl_dislike);
        waitFor(() -> findRow(rv, "小麦返青期水肥管理要点") == null);
        // A guest's hide stays on the device: the tip adds a login hint and no dislike reaches the
        // store.
        assertEquals("将减少此类内容，登录后推荐更准确", ((TextView) f.getView().findViewById(R.id.tip_view)).getText().toString());
        assertTrue(backend.store().t("dislikes").isEmpty());
    }

    @Test
    public void regionChannelFollowsThePickedProvince() throws Exception {
        logIn("13800000001");
        MainActivity a = main();
        findText(home(a).getView().findViewById(R.id.tb_layout), "陕西").performClick();
        NewsListFragment f = page(a, NewsListFragment.class, 99);
        waitFor(() -> findRow(list(f), "陕西苹果产区花期防冻提醒") != null);
        f.getView().findViewById(R.id.ll_changeLocation).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        // The picker is started by the test from the recorded intent, and picking a province
        // finishes it.
        ChangeLOcationActivity picker = start(ChangeLOcationActivity.class, next);
        RecyclerView provinces = picker.findViewById(R.id.rv_province);
        waitFor(() -> findRow(provinces, "河南") != null);
        findRow(provinces, "河南").performClick();
        assertTrue(picker.isFinishing());
        assertEquals("河南", SPUtil.get(a, "PROVINCE", ""));
        // The pick saves the province name and its code in preferences.
        assertEquals("41", SPUtil.get(a, "PROVINCECODE", ""));
        // The channel reloads for the new province, so the Shaanxi item disappears and the tab
        // titles show the new province.
        waitFor(() -> findRow(list(f), "陕西苹果产区花期防冻提醒") == null);
        assertTrue(titles(a).contains("河南"));
    }
}
