/*
 * Opens the favourites list, taps share on the first of its two items and drives the four-item
 * share panel with WebPageTest's tap and install helpers. The first tap on the chat item runs
 * while its package is not installed and gets the not-installed toast. After install registers the
 * package, a new panel is opened and the same tap gets the share-failed toast.
 */
package com.sellerix.selrelor.ui.share;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.GridView;

import com.sellerix.selrelor.AppTestBase;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.ui.mine.MyCollectActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.sellerix.selrelor.webview.WebPageTest.install;
import static com.sellerix.selrelor.webview.WebPageTest.tap;

/** The news share panel (from a favourite): QQ not installed, then the platform's error as the app shows it. */
public class ShareNewsTest extends AppTestBase {
    @Test
    public void qqShareOfAFavourite() throws Exception {
        logIn("13800000001");
        MyCollectActivity c = start(MyCollectActivity.class, new Intent().putExtra("ListType", 0));
        android.support.v7.widget.RecyclerView list = c.findViewById(R.id.rv_collect);
        waitFor(() -> list.getChildCount() == 2);
        list.getChildAt(0).findViewById(R.id.ll_share).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.gv_share) != null);
        assertEquals(4, ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gv_share)).getAdapter().getCount());
        tap("QQ");
        assertEquals("未安装QQ", ShadowToast.getTextOfLatestToast());
        install("com.tencent.mobileqq");
        list.getChildAt(0).findViewById(R.id.ll_share).performClick();
        // The second click opens the panel again, and waiting on isShowing keeps the latest dialog
        // from being one already closed.
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.gv_share) != null);
        tap("QQ");
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }
}
