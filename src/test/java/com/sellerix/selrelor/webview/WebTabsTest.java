/*
 * Drives MainActivity against the test backend and checks which page each DWebView loads and how
 * the shop's share button reacts to the page. One test opens the tab from a bottom-bar view and
 * sends setShareInfo through the WebView's JavaScript interface. The other test stores a channel
 * list for the signed-in user before the activity starts, so a Web1Fragment channel appears. Both
 * tests find fragments with the recursive find helper, because the fragments sit in nested child
 * managers.
 */
package com.sellerix.selrelor.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.GridView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sellerix.selrelor.AppTestBase;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The shopping tab and a web channel of the Home tab: each loads the page the server names for it and shares it. */
public class WebTabsTest extends AppTestBase {
    /**
     * Searches a manager depth-first, going into child managers only for added fragments. It
     * returns the first fragment whose class is exactly cls, so a subclass never matches, or null
     * if none is found.
     */
    static <T extends Fragment> T find(FragmentManager fm, Class<T> cls) {
        for (Fragment f : fm.getFragments()) {
            if (f.getClass() == cls) return cls.cast(f);
            T child = f.isAdded() ? find(f.getChildFragmentManager(), cls) : null;
            if (child != null) return child;
        }
        return null;
    }

    /**
     * The share icon stays GONE until the page calls setShareInfo through the bridge. The main
     * looper is then idled so any update posted from that call runs. A click on the icon then
     * opens a dialog whose grid offers four share targets.
     */
    @Test
    public void shoppingTabLoadsItsPageAndSharesIt() {
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.ll_video).performClick();
        ShoppingFragment shop = find(main.getSupportFragmentManager(), ShoppingFragment.class);
        DWebView web = shop.getView().findViewById(R.id.webview);
        // The test does not assume the page loads during the click, so it polls the shadow's last
        // loaded URL until one is set.
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals(backend.baseUrl() + "/pages/channel/180", shadowOf(web).getLastLoadedUrl());
        View share = shop.getView().findViewById(R.id.iv_share4);
        assertEquals(View.GONE, share.getVisibility());
        ((DWebView.Bridge) shadowOf(web).getJavascriptInterface(DWebView.BRIDGE_NAME))
                .call("setShareInfo", "{\"title\":\"农资商城\",\"desc\":\"正品农资\",\"link\":\"http://x/180\",\"imgUrl\":\"\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(4, ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gv_share)).getAdapter().getCount());
    }

    @Test
    public void aWebChannelLoadsItsPage() throws Exception {
        // The userChannels row for userId 1 goes into the store before MainActivity starts, so the
        // Home tab's first read already sees channels 0 and 98. The tab titled 农资服务 is expected to
        // load /pages/channel/98.
        logIn("13800000001");
        JsonArray ids = new JsonArray();
        ids.add(0);
        ids.add(98);
        JsonObject row = new JsonObject();
        row.addProperty("userId", 1);
        row.add("channels", ids);
        backend.store().t("userChannels").add(row);
        MainActivity main = start(MainActivity.class, null);
        waitFor(() -> find(main.getSupportFragmentManager(), Web1Fragment.class) != null);
        findText(main.getWindow().getDecorView(), "农资服务").performClick();
        Web1Fragment channel = find(main.getSupportFragmentManager(), Web1Fragment.class);
        // getView() stays null until the fragment has built its view, so the test checks it before
        // looking up the WebView.
        waitFor(() -> channel.getView() != null && shadowOf((DWebView) channel.getView().findViewById(R.id.webview)).getLastLoadedUrl() != null);
        assertEquals(backend.baseUrl() + "/pages/channel/98", shadowOf((DWebView) channel.getView().findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
