/*
 * Drives a CNCVideoViewEx, built inside a Robolectric activity, against the test backend's stream
 * address. Its media callbacks are written as strings into one list, which each test then checks.
 * The licence test sets an app id and key on the global settings singleton and hands the view its
 * rendering surface by hand. The other tests play without credentials.
 */
package com.renvavan.mediaplayer.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.view.View;
import android.view.ViewGroup;

import com.renvavan.mediaplayer.sdk.lib.auth.CNCMediaPlayerAuthentication;
import com.renvavan.mediaplayer.sdk.lib.renderview.TextureRenderView;
import com.renvavan.mediaplayer.sdk.lib.settings.CNCGlobalSDKSetting;
import com.renvavan.mediaplayer.sdk.lib.settings.CNCSDKSettings;
import com.renvavan.mediaplayer.sdk.lib.videoview.IMediaEventsListener;
import com.sellerix.selrelor.AppTestBase;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** Player rules: the licence service's refusal reaches the listener as a media error; behind the check, pause and reconnect. */
public class PlayerRulesTest extends AppTestBase {
    /**
     * JUnit makes a new test instance for each test method, so each test starts with an empty
     * list.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * QoS is switched off on the global settings before the view is built. Info and buffering
     * callbacks are not recorded, so only prepared, start, pause, completion and error can appear
     * in the list.
     */
    private CNCVideoViewEx view(CNCSDKSettings settings) {
        CNCGlobalSDKSetting.getInstance().setEnableQos(false);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CNCVideoViewEx view = new CNCVideoViewEx(activity);
        activity.setContentView(view);
        view.setSDKSettings(settings);
        view.setOnMediaEventsListener(new IMediaEventsListener() {
            public void onMediaPrepared() { events.add("prepared"); }
            public void onMediaStart() { events.add("start"); }
            public void onMediaPause() { events.add("pause"); }
            public void onMediaCompletion() { events.add("completion"); }
            public void onMediaError(int what, int extra) { events.add("error " + what + " " + extra); }
            public void onMediaInfo(int what, int extra) { }
            public void onBufferingStart() { }
            public void onBufferingEnd() { }
        });
        return view;
    }

    private static void surfaceAppears(View v) {
        // Walks the view tree depth first and gives every TextureRenderView its surface-available
        // callback with a 640 by 360 size, so playback can go on.
        if (v instanceof TextureRenderView) ((TextureRenderView) v).onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
        else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) surfaceAppears(((ViewGroup) v).getChildAt(i));
    }

    @After
    public void forgetCredentials() {
        // The settings singleton outlives each test, so the credentials one test sets are cleared
        // before the next test runs.
        CNCGlobalSDKSetting.getInstance().setAuthAppId(null);
        CNCGlobalSDKSetting.getInstance().setAuthKey(null);
        CNCMediaPlayerAuthentication.requestAuth(null, "", "", null);
    }

    @Test
    public void refusedLicenceIsReportedAsAMediaError() {
        CNCGlobalSDKSetting.getInstance().setAuthAppId("test-app");
        CNCGlobalSDKSetting.getInstance().setAuthKey("test-key");
        CNCSDKSettings settings = new CNCSDKSettings();
        settings.setEnableTextureView(true);
        CNCVideoViewEx view = view(settings);
        view.play(backend.baseUrl().replace("http", "rtmp") + "/live/1");
        // Calling play alone reports nothing before the surface arrives.
        assertTrue(events.isEmpty());
        surfaceAppears(view);
        // The condition holds at once, so this just idles the main looper one time and delivers
        // callbacks that are already posted.
        waitFor(() -> true);
        // Expects exactly one error, with nothing prepared or started before it.
        assertEquals("[error 0 2105]", events.toString());
        assertFalse(view.isPlaying());
    }

    @Test
    public void behindTheCheckPauseResumeAndReconnectPlayAgain() {
        CNCSDKSettings settings = new CNCSDKSettings();
        settings.setInterceptAVData(true);
        CNCVideoViewEx view = view(settings);
        view.play(backend.baseUrl().replace("http", "rtmp") + "/live/1");
        waitFor(view::isPlaying);
        view.pause();
        assertFalse(view.isPlaying());
        view.reconnect();
        waitFor(view::isPlaying);
        // On failure, the assertion message shows the whole list.
        assertTrue(events.toString(), events.contains("prepared") && events.contains("start") && events.contains("pause"));
        // One start comes from the first play and one from the reconnect.
        assertEquals(2, events.stream().filter("start"::equals).count());
    }

    @Test
    public void aViewClosedBeforeItWasGivenSettingsOrAUrlIsDestroyed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CNCVideoViewEx view = new CNCVideoViewEx(activity);
        activity.setContentView(view);
        view.onDestroy();
        assertFalse(view.isPlaying());
    }
}
