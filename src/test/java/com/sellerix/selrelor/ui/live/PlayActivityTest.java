/*
 * Opens live room 1 as user 1, waits for the notices, sends a comment through the comment sheet,
 * and checks that it comes back into the chat list from the room's socket. The sheet opens only
 * after the room has joined the chat, so the test retries the click until a dialog shows. The test
 * ends by checking the online count the room displays.
 */
package com.sellerix.selrelor.ui.live;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.sellerix.selrelor.AppTestBase;
import com.sellerix.selrelor.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The live room: notices and online count load, a comment goes through the chat server back to the room's socket. */
public class PlayActivityTest extends AppTestBase {
    @Test
    public void roomShowsNoticesAndChatArrivesOverTheSocket() throws Exception {
        logIn("13800000001");
        PlayActivity room = start(PlayActivity.class, new Intent().putExtra("liveId", 1));
        RecyclerView notices = room.findViewById(R.id.rv_dynamic);
        waitFor(() -> notices.getAdapter().getItemCount() >= 2);
        // the sheet opens once the room has joined the chat (Chat/Connect answered); until then it says so
        waitFor(() -> {
            // The click is repeated on every poll because, before the room has joined the chat, a
            // click only shows a message.
            room.findViewById(R.id.tv_comment).performClick();
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        });
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.et_content)).setText("  请问什么时候施肥？ ");
        sheet.findViewById(R.id.tv_send).performClick();
        RecyclerView chat = room.findViewById(R.id.rv_comment);
        waitFor(() -> chat.getAdapter().getItemCount() == 1);
        // Measuring and laying out the list creates the child view for row 0, which getChildAt
        // needs.
        chat.measure(0, 0); chat.layout(0, 0, 1000, 1000);
        waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));   // the send's own answer may come after the socket's
        assertEquals("农友小李: 请问什么时候施肥？", ((TextView) chat.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        TextView watching = room.findViewById(R.id.tv_watch_count);
        // The online count is loaded separately and shows as "329人观看".
        waitFor(() -> watching.getText().toString().equals("329人观看"));
    }
}
