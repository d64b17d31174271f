/*
 * Tests the host's push room. The viewer is played through direct HTTP calls made with a second
 * user's token, so chat reaches the host's room over the room's own connection. The host acts only
 * through the UI. The camera and its flash modes are set up with ShadowCamera, and the stream
 * server's accepted push is signalled through RtmpListener. The live's state is read from the
 * "lives" table.
 */
package com.sellerix.selrelor.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pridelix.StreamPusher.rtmp.RtmpListener;
import com.pridelix.StreamPusher.sdk.SPManager;
import com.sellerix.selrelor.AppTestBase;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.ui.activity.MainActivity;
import com.sellerix.selrelor.ui.live.dialog.UserInfoDialog;
import com.sellerix.selrelor.ui.view.dialog.PublishDialog;
import com.sellerix.selrelor.utils.SPUtil;

import org.junit.Test;

import java.time.Duration;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** The host's push room, opened from the publish sheet: a viewer's chat arrives, the host mutes and unmutes them, start push meets the licence refusal;
 * the flash turns on and off, and a live whose push started ends when the host closes the room. */
public class PushActivityTest extends AppTestBase {
    /**
     * Posts JSON to the backend's app service path as the user the token belongs to, and parses
     * the body whether it reports success or an error. Try-with-resources closes the response.
     */
    private JsonObject viewer(String token, String path, String body) throws Exception {
        Request r = new Request.Builder().url(backend.baseUrl() + "/api/services/app/" + path).header("Authorization", "Bearer " + token)
                .post(RequestBody.create(MediaType.parse("application/json"), body)).build();
        try (Response response = new OkHttpClient().newCall(r).execute()) {
            return new JsonParser().parse(response.body().string()).getAsJsonObject();
        }
    }

    /** The host's room, opened from the publish sheet of the main screen. */
    private static PushActivity openRoom() {
        // The publish sheet is shown directly on the main screen. Each poll consumes one started
        // intent until one targets PushActivity. The array holds the match because the lambda
        // cannot assign a local variable.
        MainActivity main = start(MainActivity.class, null);
        PublishDialog sheet = new PublishDialog(main);
        sheet.show();
        sheet.findViewById(R.id.ll_publish_live).performClick();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null && next[0].getComponent().getClassName().equals(PushActivity.class.getName()));
        return start(PushActivity.class, next[0]);
    }

    @Test
    public void hostSeesChatMutesAViewerAndStartPushIsRefused() throws Exception {
        // Granting these permissions up front lets the room open its camera and audio without a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.BLUETOOTH);
        logIn("13800000001");
        // User 1 logs in only so the test can keep its token as the viewer's. Host 5 then logs in
        // for the room, and the kept token still works for the direct calls.
        String fan = SPUtil.getToken(RuntimeEnvironment.getApplication());
        logIn("13800000005");
        PushActivity room = openRoom();
        assertEquals("果园老张", room.mTvAuthor.getText().toString());
        waitFor(() -> backend.store() != null && room.tv_watch_count.getText().toString().endsWith("人观看"));

        // The order matters: Connect returns the websocketId, which SubscrChannel and
        // SendChannelMessage both name along with channel 1.
        String ws = viewer(fan, "Chat/Connect", "{}").getAsJsonObject("result").get("websocketId").getAsString();
        viewer(fan, "Chat/SubscrChannel", "{\"channel\":1,\"websocketId\":\"" + ws + "\"}");
        String say = "{\"channel\":1,\"websocketId\":\"" + ws + "\",\"message\":{\"contentType\":\"text\",\"content\":\"主播好\"}}";
        viewer(fan, "Chat/SendChannelMessage", say);
        waitFor(() -> room.mRvComment.getAdapter().getItemCount() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        room.mRvComment.getChildAt(0).performClick();
        // The card is picked by type from all shown dialogs, not taken as the latest dialog.
        UserInfoDialog card = (UserInfoDialog) ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof UserInfoDialog).findFirst().get();
        TextView name = card.findViewById(R.id.tv_user_name), banned = card.findViewById(R.id.tv_banned);
        waitFor(() -> name.getText().toString().equals("农友小李"));
        assertEquals(View.VISIBLE, card.findViewById(R.id.ll_banned).getVisibility());
        assertEquals("禁言", banned.getText().toString());
        card.findViewById(R.id.ll_banned).performClick();
        waitFor(() -> banned.getText().toString().equals("解禁"));
        assertEquals("已禁言", ShadowToast.getTextOfLatestToast());
        // While the viewer is muted, a send answers with an error body; after unmuting the same
        // send succeeds.
        assertEquals("您已被主播禁言", viewer(fan, "Chat/SendChannelMessage", say).getAsJsonObject("error").get("message").getAsString());
        card.findViewById(R.id.ll_banned).performClick();
        waitFor(() -> banned.getText().toString().equals("禁言"));
        assertTrue(viewer(fan, "Chat/SendChannelMessage", say).get("success").getAsBoolean());

        // Starting the push without a licence ends in the "Authorization failed" toast, and the
        // push state stays not pushing.
        room.findViewById(R.id.btn_record).performClick();
        waitFor(() -> "Authorization failed".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(SPManager.getPushState().isPushing);
        waitFor(() -> true);
    }

    /** The room's more menu, opened from its button. */
    private static PopupMenu more(PushActivity room) {
        room.findViewById(R.id.iv_more).performClick();
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    /**
     * Always uses the item at index 1. Its title is checked first, which pins the flash toggle's
     * state, and then its listener is called directly.
     */
    private static void pick(PopupMenu menu, String title) {
        assertEquals(title, menu.getMenu().getItem(1).getTitle().toString());
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(1));
    }

    @Test
    public void hostTurnsTheFlashOnAndOffAndClosingTheRoomEndsTheLive() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.BLUETOOTH);
        Camera.CameraInfo front = new Camera.CameraInfo();   // the room starts on the front camera, which has a torch here
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Registers camera 1 as the front camera, which the room opens.
        ShadowCamera.addCameraInfo(1, front);
        Camera camera = Camera.open(1);
        Camera.Parameters torch = camera.getParameters();
        // The test keeps this Parameters object and later reads its flash mode, which the room's
        // flash toggles change.
        shadowOf(torch).setSupportedFlashModes("off", "torch");
        camera.release();
        logIn("13800000005");
        JsonObject live = backend.store().t("lives").get(0);
        live.addProperty("state", 2);   // 未直播 until the host's push starts
        PushActivity room = openRoom();
        // The push SDK reports flash support only after the room has opened the camera.
        waitFor(() -> SPManager.getPushState().isSupportFlash);
        pick(more(room), "打开闪光灯");
        waitFor(() -> "torch".equals(torch.getFlashMode()));
        pick(more(room), "关闭闪光灯");
        waitFor(() -> "off".equals(torch.getFlashMode()));
        // After being turned off, the menu item offers "打开闪光灯" again.
        assertEquals("打开闪光灯", more(room).getMenu().getItem(1).getTitle().toString());

        RtmpListener.onNativeEvent(RtmpListener.CONNECT_SUCCESS, 0);   // the stream server took the push
        // The push starting moves the live from state 2 to state 1 in the backend.
        waitFor(() -> live.get("state").getAsInt() == 1);
        room.findViewById(R.id.iv_end).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_right).performClick();   // 确定要结束直播？
        // After confirming, the room finishes and the live is stored with state 4.
        waitFor(() -> room.isFinishing() && live.get("state").getAsInt() == 4);
    }
}
