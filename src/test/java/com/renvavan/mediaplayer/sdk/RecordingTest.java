/*
 * Before each test, the SDK is reset, a temporary output directory is given registered disk space,
 * and shadow AAC and H.264 encoders are installed. playingView then builds a view that is already
 * playing, records into that directory and logs status and recording callbacks as short strings.
 * Tests start recordings either through the consent activity or with a ready MediaProjection. They
 * stop them by hand or let the maximum stop them, then compare the logged events and the files
 * left behind.
 */
package com.renvavan.mediaplayer.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaFormat;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Looper;
import android.view.Surface;

import com.renvavan.mediaplayer.screencapture.Manager;
import com.renvavan.mediaplayer.screencapture.event.EventBus2;
import com.renvavan.mediaplayer.screencapture.screenrecord.SPScreenCaptureActivity;
import com.renvavan.mediaplayer.screencapture.sdk.SPManager;
import com.renvavan.mediaplayer.sdk.lib.screenrecord.ScreenRecorder;
import com.renvavan.mediaplayer.sdk.lib.settings.CNCGlobalSDKSetting;
import com.renvavan.mediaplayer.sdk.lib.settings.CNCSDKSettings;
import com.renvavan.mediaplayer.sdk.lib.videoview.IFileRecodingEventsListener;
import com.renvavan.mediaplayer.sdk.lib.videoview.Record.RecordStopReason;
import com.sellerix.selrelor.AppTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A screen recording started from the player's calls, through the consent screen, the encoders and the MP4 muxer to
 * the file it leaves; and the duration and disk rules it stops or is refused on. Robolectric draws nothing into the
 * projection's virtual display, so the picture is the SDK's paused-video frame; the sound is the player's PCM.
 */
public class RecordingTest extends AppTestBase {
    /**
     * The list is thread-safe because recording callbacks arrive on the SDK's threads while the
     * test thread polls its size and contents.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Each test gets a fresh temp directory, and listings of it at the end show which recordings
     * were kept.
     */
    private File dir;

    @Before
    public void freshSdkAndDevices() throws Exception {
        // the SDK's process-wide singletons outlive the Application of an earlier test
        ReflectionHelpers.setStaticField(ScreenRecorder.class, "instance", null);
        // Manager's context and file source, EventBus2's sticky events and SPManager's state
        // listener are also cleared, so nothing from an earlier test is reused or delivered again.
        ReflectionHelpers.setStaticField(Manager.class, "sAppContext", null);
        ReflectionHelpers.setField(Manager.getInstance(), "mFileSource", null);
        ((Map<?, ?>) ReflectionHelpers.getField(EventBus2.getInstance(), "stickyEvents")).clear();
        SPManager.setOnStateListener(null);
        dir = Files.createTempDirectory("rec").toFile();
        // Total, free and available blocks are all 1 << 20, so the first recordings find ample
        // space. The last test re-registers the directory with zero free blocks.
        ShadowStatFs.registerStats(dir, 1 << 20, 1 << 20, 1 << 20);
        // hardware encoders: AAC passes the PCM on; H.264 gives its parameter sets and a key frame per picture
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, new ShadowMediaCodec.CodecConfig(8192, 8192, (in, out) -> out.put(in)));
        // The AAC encoder above copies its input straight through using 8192-byte buffers. This
        // one has 2 MiB input and 64-byte output buffers, and each call consumes the whole input
        // and writes the same six bytes.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(1 << 21, 64, new ShadowMediaCodec.CodecConfig.Codec() {
            public void process(ByteBuffer in, ByteBuffer out) { in.position(in.limit()); out.put(new byte[]{0, 0, 0, 1, 0x65, 7}); }
            public void onConfigured(MediaFormat f, Surface s, android.media.MediaCrypto c, int flags) {
                // csd-0 and csd-1 are set on the format when the codec is configured, before any
                // frame is encoded.
                f.setByteBuffer("csd-0", ByteBuffer.wrap(new byte[]{0, 0, 0, 1, 0x67, 1}));
                f.setByteBuffer("csd-1", ByteBuffer.wrap(new byte[]{0, 0, 0, 1, 0x68, 2}));
            }
        }));
    }

    private CNCVideoViewEx playingView(int maxMs) {
        CNCGlobalSDKSetting.getInstance().setEnableQos(false);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CNCVideoViewEx view = new CNCVideoViewEx(activity);
        activity.setContentView(view);
        CNCSDKSettings settings = new CNCSDKSettings();
        settings.setInterceptAVData(true);
        settings.setFileRecodingPath(dir.getPath());
        // This is the maximum recording length in ms; a recording that reaches it stops on its
        // own.
        settings.setMaxMp4RecodingTimeInMs(maxMs);
        view.setSDKSettings(settings);
        view.setOnStatusCodeEventListener((code, msg) -> events.add("status " + code));
        view.setFileRecodingEventsListener(new IFileRecodingEventsListener() {
            // The path is logged relative to dir so the expected strings do not depend on the temp
            // directory's name.
            public void onFileRecodingStart(String path) { events.add("start " + path.replace(dir.getPath(), "")); }
            public void onFileRecodingStoping(String path) { events.add("stopping"); }
            // The duration is reduced to whether it reached 3000 ms, so the exact running time
            // never changes the string.
            public void onFileRecodingSucceed(String path, int ms, long size, RecordStopReason r) { events.add("done " + (ms >= 3000) + " " + size + " " + r); }
            public void onFileRecodingFailed(String path, RecordStopReason r) { events.add("failed " + r); }
        });
        view.play(backend.baseUrl().replace("http", "rtmp") + "/live/1");
        // the SDK's own thread has set up the audio source the player's PCM goes to
        waitFor(() -> view.isPlaying() && SPManager.getFileSource() != null && SPManager.getFileSource().getAudioRawSourceListener() != null);
        // Drops the status events from starting playback, so the tests see only what recording
        // produces.
        events.clear();
        return view;
    }

    /** What the system's consent screen returns: a granted projection token. */
    private static Intent grant() {
        Binder token = new Binder();
        // With the null proxy attached as its local interface, the binder turns into an
        // IMediaProjection without any remote call.
        token.attachInterface(ReflectionHelpers.createNullProxy(IMediaProjection.class), IMediaProjection.class.getName());
        Bundle extras = new Bundle();
        extras.putBinder(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, token);
        return new Intent().putExtras(extras);
    }

    private static MediaProjection projection() {
        // Builds a projection straight from that grant, for the startFileRecoding overload that
        // takes one and skips the consent activity.
        return ((MediaProjectionManager) RuntimeEnvironment.getApplication().getSystemService(Context.MEDIA_PROJECTION_SERVICE))
                .getMediaProjection(Activity.RESULT_OK, grant());
    }

    @Test
    public void recordingFromThePlayerLeavesAnMp4FileWhereConfigured() throws Exception {
        CNCVideoViewEx view = playingView(60000);
        // Returns true and starts the consent activity, whose intent is taken next.
        assertTrue(view.startFileRecoding("clip", "mp4"));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SPScreenCaptureActivity consent = Robolectric.buildActivity(SPScreenCaptureActivity.class, started).setup().get();
        // Runs the main looper's pending work before the consent result is delivered.
        shadowOf(Looper.getMainLooper()).idle();
        // Answers the activity that the consent activity started for a result, with RESULT_OK and
        // the granted token.
        shadowOf(consent).receiveResult(shadowOf(consent).getNextStartedActivityForResult().intent, Activity.RESULT_OK, grant());
        assertTrue(consent.isFinishing());
        assertTrue(SPManager.pauseVideoStream());
        // Waits in real time, long enough that the clip logs as at least 3000 ms.
        Thread.sleep(3300);
        assertTrue(view.stopFileRecoding());
        waitFor(() -> events.size() == 5);
        long size = new File(dir, "clip.mp4").length();
        assertTrue(size > 50000); // pictures and 3 s of sound
        assertEquals("[start /clip.mp4, stopping, status 1002, done true " + size + " NORMAL, status 1003]", events.toString());
        // Only clip.mp4 is left, and its file name comes from the name and extension given.
        assertEquals("[clip.mp4]", Arrays.toString(dir.list()));
    }

    @Test
    public void recordingEndsAtTheMaximumIsDeletedWhenTooShortAndFailsWithoutDiskSpace() throws Exception {
        CNCVideoViewEx view = playingView(3000);
        // An avi extension is refused at once.
        assertFalse(view.startFileRecoding("clip", "avi"));
        events.clear();
        // The maximum is 3000 ms here and nothing calls stop, so this recording ends by itself.
        assertTrue(view.startFileRecoding(projection(), "long", "mp4", 3, 270));
        assertTrue(SPManager.pauseVideoStream());
        waitFor(() -> events.size() == 5);
        long size = new File(dir, "long.mp4").length();
        assertTrue(size > 0);
        // The second event is the success, with reason NORMAL, even though the maximum ended it;
        // the other events are checked only for presence.
        assertEquals("done true " + size + " NORMAL", events.get(1));
        assertTrue(events.containsAll(Arrays.asList("stopping", "status 1003")));

        waitFor(() -> !view.isFileRecoding()); // its stop runs on a thread of its own
        events.clear();
        view.getSDKSettings().setMinMp4RecodingTimeInMs(10000); // far above the half second below, however slow the machine
        // The maximum is raised so the short clip below cannot reach it.
        view.getSDKSettings().setMaxMp4RecodingTimeInMs(60000);
        assertTrue(view.startFileRecoding(projection(), "short", "mp4", 3, 270));
        Thread.sleep(500);
        assertTrue(view.stopFileRecoding());
        waitFor(() -> events.size() == 5);
        // Stopped below the minimum, the clip fails with PERIOD_NOT_ENOUGH after status 1110.
        assertEquals("[start /short.mp4, stopping, status 1002, status 1110, failed PERIOD_NOT_ENOUGH]", events.toString());

        events.clear();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // Registers zero free and zero available blocks for the directory.
        ShadowStatFs.registerStats(dir, 1 << 20, 0, 0);
        assertTrue(view.startFileRecoding(projection(), "full", "mp4", 3, 270));
        // Starting still returns true; the outcome arrives later, as a PERIOD_NOT_ENOUGH failure
        // plus status 1114, and recording ends.
        waitFor(() -> events.contains("failed PERIOD_NOT_ENOUGH") && events.contains("status 1114") && !view.isFileRecoding());
        // Only the long clip remains; neither the short nor the full recording left a file.
        assertEquals("[long.mp4]", Arrays.toString(dir.list()));
    }
}
