/*
 * Robolectric tests of PlayBackActivity on the player SDK. Each test starts with a logged-in user
 * in room 1 and waits until the author name from the room details is shown. A display surface is
 * faked by calling onSurfaceTextureAvailable on the render view. The tests then read the room's
 * views and player fields directly to check play, pause, chat and full-screen state.
 */
package com.sellerix.selrelor.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.view.View;
import android.view.ViewGroup;

import com.renvavan.mediaplayer.sdk.lib.renderview.TextureRenderView;
import com.renvavan.mediaplayer.sdk.lib.settings.CNCGlobalSDKSetting;
import com.sellerix.selrelor.AppTestBase;
import com.sellerix.selrelor.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The live/playback room on the player SDK: details, the licence refusal, and the play path behind the check. */
public class PlayBackActivityTest extends AppTestBase {
    private PlayBackActivity room;

    @Before
    public void openRoom() throws Exception {
        // Set on the SDK's global settings before the room is created.
        CNCGlobalSDKSetting.getInstance().setEnableQos(false);
        logIn("13800000001");
        room = start(PlayBackActivity.class, new Intent().putExtra("liveId", 1));
        // The author name arrives with the room details, so once it matches, room 1 has loaded.
        waitFor(() -> room.mTvAuthor.getText().toString().equals("果园老张"));
    }

    private void surfaceAppears() {
        surfaceAppears(room.mCNCVideoViewEx);
        // An always-true waitFor, used as elsewhere in these tests to let work posted by the
        // surface callback run.
        waitFor(() -> true);
    }

    private static void surfaceAppears(View v) {
        // Searches the view tree depth first and reports a 640x360 surface to each
        // TextureRenderView found, as if the display surface had just been created.
        if (v instanceof TextureRenderView) ((TextureRenderView) v).onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
        else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) surfaceAppears(((ViewGroup) v).getChildAt(i));
    }

    @Test
    public void withoutAKeyTheLicenceCheckStopsPlayAndTheChat() {
        assertEquals(View.VISIBLE, room.rl_info.getVisibility());
        // the app sets no key: the check refuses without a word, nothing plays and the chat never connects
        surfaceAppears();
        assertEquals(View.GONE, room.ll_no_live.getVisibility());
        room.findViewById(R.id.tv_comment).performClick();
        assertEquals("未连接聊天室", ShadowToast.getTextOfLatestToast());
        waitFor(() -> true);
        // Checked after letting pending work run, so a late start would also be caught.
        assertFalse(room.mCNCVideoViewEx.isPlaying());
    }

    @Test
    public void aFinishedRoomPlaysItsRecordedReplay() {
        // Room 2 is a finished room; its watch-count label shows 直播回顾 once the replay details
        // load.
        PlayBackActivity replay = start(PlayBackActivity.class, new Intent().putExtra("liveId", 2));
        waitFor(() -> "直播回顾".contentEquals(replay.tv_watch_count.getText()));
        // The player is given the recorded file's url on the backend rather than a live stream
        // address.
        assertEquals(backend.baseUrl() + "/files/seed-live-2-1.mp4", replay.mCNCVideoViewEx.getUrl());
    }

    @Test
    public void playingBehindTheCheckJoinsTheChatAndTheControllerPausesAndGoesFullScreen() {
        room.mCNCVideoViewEx.getSDKSettings().setInterceptAVData(true);
        // play is called directly, going past the licence check. Every "http" in the base is
        // replaced, so the address keeps its host and port, with rtmp as the scheme and /live/1 as
        // the path.
        room.mCNCVideoViewEx.play(backend.baseUrl().replace("http", "rtmp") + "/live/1");
        waitFor(() -> room.mCNCVideoViewEx.isPlaying());
        // onMediaStart: the room joins the chat, so the comment sheet opens
        waitFor(() -> {
            room.findViewById(R.id.tv_comment).performClick();
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        });
        waitFor(() -> true); // lets ButterKnife's click debouncer re-enable
        room.findViewById(R.id.tv_comment).performClick();
        // The pause button is the first child of the controller's first child; each click toggles
        // playback.
        View pause = ((ViewGroup) room.mCNCMediaController.getChildAt(0)).getChildAt(0);
        pause.performClick();
        assertFalse(room.mCNCVideoViewEx.isPlaying());
        pause.performClick();
        assertTrue(room.mCNCVideoViewEx.isPlaying());
        room.mCNCMediaController.mChangeFullScreenBtn.performClick();
        // Full screen stretches the video layout to the whole height.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, room.mVideoLayout.getLayoutParams().height);
        // Back leaves full screen instead of closing the room, and the layout returns to the px460
        // dimension.
        room.onBackPressed();
        assertFalse(room.mCNCMediaController.mIsFullScreen);
        assertEquals((int) room.getResources().getDimension(R.dimen.px460), room.mVideoLayout.getLayoutParams().height);
    }
}
