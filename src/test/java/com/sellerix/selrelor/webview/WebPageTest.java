/*
 * Robolectric tests drive WebActivity through its Intent extras, the chrome client and JS bridge
 * of its DWebView, and its back and share buttons, then check the title bar, the loaded URL, token
 * handing and the share panel. The helper install registers a package with the shadow package
 * manager so that a share target counts as present. The helper tap finds a share-panel item by its
 * label and clicks it. Tests use the logIn, start and backend members of AppTestBase.
 */
package com.sellerix.selrelor.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.sellerix.selrelor.AppTestBase;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.utils.SPUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The in-app browser: title and page, the JS bridge, back through the page history, and sharing the page. */
public class WebPageTest extends AppTestBase {
    /**
     * Only the package name is set, on the PackageInfo and on its ApplicationInfo, which is enough
     * for an installed-app check by name to find it.
     */
    public static void install(String pkg) {
        PackageInfo p = new PackageInfo();
        p.packageName = pkg;
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
    }

    /** Taps the panel's item with the given title, as the user does. */
    public static void tap(String title) {
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.gv_share);
        // Each label is read from an item view built by the adapter, not from the grid's children,
        // which may not exist before layout.
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
            if (title.contentEquals(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.tv_share_name)).getText())) {
                grid.performItemClick(null, i, 0);
                // Idling runs work posted by the click handler, such as a toast, before the caller
                // asserts.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        // When no label matches, the test fails and names the missing label.
        throw new AssertionError("no " + title);
    }

    @Test
    public void opensWithTitleBridgeGivesTokenAndBackWalksHistory() throws Exception {
        // Logging in stores the token that the bridge must hand out.
        logIn("13800000001");
        String url = backend.baseUrl() + "/pages/channel/1";
        WebActivity web = start(WebActivity.class, new Intent().putExtra("url", url).putExtra("title", "诚信档案"));
        DWebView view = web.findViewById(R.id.webview);
        assertEquals("诚信档案", ((TextView) web.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
        // A page title must not replace a title passed in the Intent.
        shadowOf(view).getWebChromeClient().onReceivedTitle(view, "页面标题");
        assertEquals("诚信档案", ((TextView) web.findViewById(R.id.tvTitle)).getText().toString());
        DWebView.Bridge bridge = (DWebView.Bridge) shadowOf(view).getJavascriptInterface(DWebView.BRIDGE_NAME);
        assertEquals(SPUtil.getToken(web), bridge.call("getToken", ""));
        // Two entries are pushed, so the first back press returns to url and the second finds no
        // earlier page.
        shadowOf(view).pushEntryToHistory(url); // the user follows a link in the page
        shadowOf(view).pushEntryToHistory(backend.baseUrl() + "/pages/channel/3");
        // Back steps through the page history before it closes the activity.
        web.findViewById(R.id.ibLeft).performClick();
        assertFalse(web.isFinishing());
        assertEquals(url, view.getUrl());
        web.findViewById(R.id.ibLeft).performClick();
        assertTrue(web.isFinishing());
        // The current page is now on another host, so getToken must return null.
        shadowOf(view).pushEntryToHistory("https://news.example/a.html"); // a page of another site gets no token
        assertNull(bridge.call("getToken", ""));
    }

    @Test
    public void untitledPageTakesThePageTitleAndSharesThePageCard() {
        WebActivity web = start(WebActivity.class, new Intent().putExtra("url", backend.baseUrl() + "/pages/channel/1"));
        DWebView view = web.findViewById(R.id.webview);
        shadowOf(view).getWebChromeClient().onReceivedTitle(view, "诚信档案");
        assertEquals("诚信档案", ((TextView) web.findViewById(R.id.tvTitle)).getText().toString());
        DWebView.Bridge bridge = (DWebView.Bridge) shadowOf(view).getJavascriptInterface(DWebView.BRIDGE_NAME);
        bridge.call("setShareInfo", "{\"title\":\"诚信档案\",\"desc\":\"经营主体信用信息\",\"link\":\"http://x/pages/channel/1\",\"imgUrl\":\"\"}");
        // web.link is checked only after the main looper idles.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://x/pages/channel/1", web.link);
        web.findViewById(R.id.ibRight).performClick();
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.gv_share);
        assertEquals(4, grid.getAdapter().getCount());
        // Without the package installed, choosing this item only shows a toast.
        tap("微信");
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        install("com.tencent.mm");
        // The panel is opened again before the second tap.
        web.findViewById(R.id.ibRight).performClick();
        tap("朋友圈");
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }
}
