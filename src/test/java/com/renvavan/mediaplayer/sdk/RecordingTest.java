package com.renvavan.mediaplayer.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.renvavan.mediaplayer.sdk.lib.settings.CNCGlobalSDKSetting;
import com.renvavan.mediaplayer.sdk.lib.settings.CNCSDKSettings;
import com.renvavan.mediaplayer.sdk.lib.videoview.IFileRecodingEventsListener;
import com.renvavan.mediaplayer.sdk.lib.videoview.Record.RecordStopReason;
import com.sellerix.selrelor.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Recording from the player's own calls: the format and state rules, start and stop of a screen recording with the events its listeners get. */
public class RecordingTest extends AppTestBase {
    @Test
    public void recordingStartsOnlyWhenPreparedInAKnownFormatAndReportsItsStates() throws Exception {
        CNCGlobalSDKSetting.getInstance().setEnableQos(false);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CNCVideoViewEx view = new CNCVideoViewEx(activity);
        activity.setContentView(view);
        File dir = Files.createTempDirectory("rec").toFile();
        CNCSDKSettings settings = new CNCSDKSettings();
        settings.setInterceptAVData(true);
        settings.setFileRecodingPath(dir.getPath());
        view.setSDKSettings(settings);
        List<String> events = new ArrayList<>();
        view.setOnStatusCodeEventListener((code, msg) -> events.add("status " + code));
        view.setFileRecodingEventsListener(new IFileRecodingEventsListener() {
            public void onFileRecodingStart(String path) { events.add("start " + new File(path).getName()); }
            public void onFileRecodingStoping(String path) { events.add("stopping"); }
            public void onFileRecodingSucceed(String path, int ms, long size, RecordStopReason r) { events.add("done " + size); }
            public void onFileRecodingFailed(String path, RecordStopReason r) { events.add("failed " + r); }
        });
        assertFalse(view.startFileRecoding("clip", "mp4"));
        view.play(backend.baseUrl().replace("http", "rtmp") + "/live/1");
        waitFor(view::isPlaying);
        assertFalse(view.startFileRecoding("clip", "avi"));
        assertTrue(view.startFileRecoding("clip", "mp4"));
        Thread.sleep(500);
        waitFor(() -> true);
        assertTrue(view.stopFileRecoding());
        assertTrue(view.stopFileRecoding());
        assertEquals("[status 1110, status 5401, status 1110, start clip.mp4, stopping, status 1002]", events.toString());
    }
}
