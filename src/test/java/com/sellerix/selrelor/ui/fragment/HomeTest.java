/*
 * Tests the home tab's channel pager and the channel editor, and provides static helpers that
 * other tests use to reach the home fragment, its channel titles and a channel's page fragment.
 * Titles are gathered by walking the tab layout's view tree, so their order is the on-screen
 * order. The tall screen qualifier lets more of the editor's rows exist as child views, which
 * findRow and the child count need.
 */
package com.sellerix.selrelor.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sellerix.selrelor.AppTestBase;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.listener.ItemDragHelperCallBack;
import com.sellerix.selrelor.ui.activity.MainActivity;
import com.sellerix.selrelor.ui.view.NewSimplePagerTitleView;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Home tab: the channel pager with the user's channels and the channel editor. */
@Config(qualifiers = "w360dp-h2000dp")
public class HomeTest extends AppTestBase {

    /**
     * Returns null when no HomeFragment is attached, and callers then fail when they call getView
     * on it.
     */
    public static HomeFragment home(MainActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (f instanceof HomeFragment) return (HomeFragment) f;
        return null;
    }

    /** Starts the main screen and waits until the home tab shows its channels. */
    public static MainActivity main() {
        MainActivity a = start(MainActivity.class, null);
        // The channels arrive asynchronously, so a non-empty title list marks the tab as loaded.
        waitFor(() -> titles(a).size() > 0);
        return a;
    }

    public static List<String> titles(MainActivity a) {
        List<String> out = new ArrayList<>();
        collect(home(a).getView().findViewById(R.id.tb_layout), out);
        return out;
    }

    /**
     * The walk is depth-first, so titles come out in view order; a title view is not searched
     * below itself.
     */
    static void collect(View v, List<String> out) {
        if (v instanceof NewSimplePagerTitleView) out.add(((TextView) v).getText().toString());
        else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /** The page fragment of the home pager showing the channel. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T page(MainActivity a, Class<T> cls, int channel) {
        waitFor(() -> find(a, cls, channel) != null);
        return (T) find(a, cls, channel);
    }

    /**
     * The default of -9 means a page without "channelCode" never matches a real code such as -1. A
     * page also needs a view, so the fragment that is returned has been laid out.
     */
    static Fragment find(MainActivity a, Class<?> cls, int channel) {
        for (Fragment f : home(a).getChildFragmentManager().getFragments())
            if (cls.isInstance(f) && f.getArguments() != null && f.getArguments().getInt("channelCode", -9) == channel && f.getView() != null) return f;
        return null;
    }

    @Test
    public void pagerShowsTheUsersChannelsAndTitlesSwitchPages() throws Exception {
        logIn("13800000001");
        MainActivity a = main();
        // The pager opens on item 1, which is "推荐", not on the first title.
        assertEquals(Arrays.asList("关注", "推荐", "种植", "养殖", "直播", "课程", "陕西"), titles(a));
        ViewPager pager = home(a).getView().findViewById(R.id.vp_content);
        assertEquals(1, pager.getCurrentItem());
        findText(home(a).getView().findViewById(R.id.tb_layout), "种植").performClick();
        // Clicking "种植", the third title, moves the pager to item 2.
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void channelEditorRemovesAddsAndMovesChannelsAndSavesThem() throws Exception {
        logIn("13800000001");
        MainActivity a = main();
        // The operation icon opens the editor as a child fragment tagged "CHANNEL".
        home(a).getView().findViewById(R.id.iv_operation).performClick();
        waitFor(() -> home(a).getChildFragmentManager().findFragmentByTag("CHANNEL") != null);
        ChannelDialogFragment editor = (ChannelDialogFragment) home(a).getChildFragmentManager().findFragmentByTag("CHANNEL");
        RecyclerView rv = editor.getView().findViewById(R.id.recyclerView);
        waitFor(() -> rv.getChildCount() > 8);
        // "编辑" switches the editor into edit mode, which shows the delete buttons used on the next
        // line.
        findText(rv, "编辑").performClick();
        findRow(rv, "养殖").findViewById(R.id.ivDelete).performClick();
        // Tapping an unused channel appends it to the end of the user's channels.
        findText(rv, "+ 农机").performClick();
        // drag 种植 onto 推荐's place
        new ItemDragHelperCallBack(editor).onMove(rv, rv.getChildViewHolder(findRow(rv, "种植")), rv.getChildViewHolder(findRow(rv, "推荐")));
        // Dismissing the editor saves the channels to "userChannels" and rebuilds the titles.
        editor.dismiss();
        waitFor(() -> backend.store().t("userChannels").size() > 0);
        assertEquals(Arrays.asList("关注", "种植", "推荐", "直播", "课程", "陕西", "农机"), titles(a));
        JsonObject saved = backend.store().t("userChannels").get(0);
        assertEquals(1, saved.get("userId").getAsLong());
        // The saved codes follow the displayed order: 关注 -1, 种植 1, 推荐 0, 直播 200, 课程 170, 陕西 99, 农机
        // 3.
        assertEquals("[-1,1,0,200,170,99,3]", saved.get("channels").toString());
        // the next start reads the saved channels
        assertEquals(titles(a), titles(main()));
        // The pager's page count follows the edited channels, seven after one removal and one
        // addition.
        assertEquals(7, ((ViewPager) home(a).getView().findViewById(R.id.vp_content)).getAdapter().getCount());
    }
}
