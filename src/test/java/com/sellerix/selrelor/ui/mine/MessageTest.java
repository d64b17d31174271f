/*
 * Checks MessageActivity for user id 1: the seeded notifications are listed, read all clears every
 * unread one after a confirm dialog, and a feedback reply opens MessageDetailActivity with its
 * title, content and formatted time. The detail screen is started from the Intent the list fired,
 * so it sees the extras the list passed.
 */
package com.sellerix.selrelor.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sellerix.selrelor.AppTestBase;
import com.sellerix.selrelor.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Messages: the list, read all, and a feedback reply opening its detail. */
public class MessageTest extends AppTestBase {
    /**
     * A notification with state 0 is counted as unread.
     */
    private long unread() {
        return backend.store().t("notifications").stream().filter(n -> n.get("userId").getAsLong() == 1 && n.get("state").getAsInt() == 0).count();
    }

    @Test
    public void listReadAllAndOpenAFeedbackReply() throws Exception {
        logIn("13800000001");
        MessageActivity m = start(MessageActivity.class, null);
        View root = m.getWindow().getDecorView();
        waitFor(() -> findRow(root, "专家回答了你的问题") != null && findRow(root, "系统回复：感谢反馈，新版本已优化加载速度") != null);
        assertNotNull(findText(findRow(root, "专家回答了你的问题"), "小麦叶片发黄是什么原因？"));
        // The right label shows text while messages are unread, and the wait below expects it
        // empty once all are read.
        assertEquals("全部已读", ((TextView) m.findViewById(R.id.tvRight)).getText().toString());
        m.findViewById(R.id.ibRight).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> unread() == 0 && ((TextView) m.findViewById(R.id.tvRight)).getText().length() == 0);

        findRow(root, "系统回复：感谢反馈").performClick();
        waitFor(() -> shadowOf(m).peekNextStartedActivity() != null);
        Intent detail = shadowOf(m).getNextStartedActivity();
        assertEquals(MessageDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Starting from the captured Intent gives the detail screen the extras the list row put
        // in.
        MessageDetailActivity d = start(MessageDetailActivity.class, detail);
        assertEquals("系统回复：感谢反馈，新版本已优化加载速度", ((TextView) d.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("反馈内容：首页加载有点慢", ((TextView) d.findViewById(R.id.tv_content)).getText().toString());
        // The expected time is formatted with the same pattern and the default time zone, so the
        // check holds in any zone the test runs in.
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(1709258400000L)),
                ((TextView) d.findViewById(R.id.tv_date)).getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
