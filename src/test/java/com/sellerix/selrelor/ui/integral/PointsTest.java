/*
 * Walks user 1's points screen: the balance of 200 and the reward on each task row, then the
 * detail list and the rules page, each reached through the intent the points screen starts. The
 * rules page is HTML loaded into a WebView and is read from the shadow's last loadDataWithBaseURL
 * call.
 */
package com.sellerix.selrelor.ui.integral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.sellerix.selrelor.AppTestBase;
import com.sellerix.selrelor.R;

import org.junit.Test;

/** Points: the balance and tasks, the points list, and the rules page. */
public class PointsTest extends AppTestBase {
    @Test
    public void balanceTasksListAndRules() throws Exception {
        logIn("13800000001");
        MyIntegralActivity points = start(MyIntegralActivity.class, null);
        View root = points.getWindow().getDecorView();
        // The test waits on both the balance and a task row, so that both have arrived before the
        // rows are searched.
        waitFor(() -> "200".contentEquals(((TextView) points.findViewById(R.id.tv_integral)).getText()) && findRow(root, "每日登录") != null);
        // Searching inside the row ties each reward to its own task, not to any "+10" on the
        // screen.
        assertNotNull(findText(findRow(root, "分享内容"), "+10"));
        assertNotNull(findText(findRow(root, "首次发布作品"), "+20"));

        points.findViewById(R.id.ll_detail).performClick();
        Intent list = shadowOf(points).getNextStartedActivity();
        IntegralListActivity detail = start(IntegralListActivity.class, list);
        waitFor(() -> findRow(detail.getWindow().getDecorView(), "新用户注册奖励") != null);
        // The registration reward of +200 accounts for the balance of 200 seen above.
        assertNotNull(findText(detail.getWindow().getDecorView(), "+200"));

        points.findViewById(R.id.tvRight).performClick();
        IntegralRuleActivity rules = start(IntegralRuleActivity.class, shadowOf(points).getNextStartedActivity());
        WebView web = rules.findViewById(R.id.webView);
        // The rules HTML is loaded asynchronously, and the shadow returns null until it has been
        // loaded.
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertEquals(true, html.contains("每日登录（每日）：+5") && html.contains("首次发布作品（一次）：+20"));
    }
}
