/*
 * Runs the short-video recorder end to end: it opens the recorder from the main screen's
 * PublishDialog, feeds preview frames and microphone reads by hand, and checks the results. The
 * checks cover BreakProgressView progress, the segment files in cache/svideo, the delete button
 * and the intent that opens PublishSVideoActivity. devices() sets up the camera, encoders and
 * audio source before each test. openRecorder must run before hold, speed, segments or visible,
 * because it sets rec and button. Progress is measured in film milliseconds, so the speed level
 * changes how much a hold adds.
 */
package com.selrelor.svideo.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaFormat;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.sellerix.selrelor.AppTestBase;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.ui.activity.MainActivity;
import com.sellerix.selrelor.ui.publish.PublishSVideoActivity;
import com.sellerix.selrelor.ui.svideo.SVideoListFragment;
import com.sellerix.selrelor.ui.view.dialog.PublishDialog;
import com.selrelor.svideo.record.camera.camera.CameraEngine;
import com.selrelor.svideo.record.camera.widget.MagicCameraView;
import com.selrelor.svideo.record.weight.BreakProgressView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

/** The recorder: segments against speed and maximum time, break marks, deleting the last segment, combining. */
public class RecordVideoTest extends AppTestBase {
    /**
     * Both fields are set by openRecorder, so each helper below needs openRecorder to have run
     * first in the same test.
     */
    private RecordVideoActivity rec;
    private BreakProgressView button;

    @Before
    public void devices() {
        // Releases any camera CameraEngine still holds, so camera state from an earlier test does
        // not carry into this one.
        CameraEngine.releaseCamera();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A back-facing camera at index 0, mounted at 90 degrees, is added to what ShadowCamera
        // reports.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        // the "hardware" encoders pass their input through; the mic hands 10 ms of silence per read
        for (String mime : new String[]{MediaFormat.MIMETYPE_VIDEO_AVC, MediaFormat.MIMETYPE_AUDIO_AAC})
            ShadowMediaCodec.addEncoder(mime, new ShadowMediaCodec.CodecConfig(4 << 20, 4 << 20, (in, out) -> out.put(in)));
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                // An interrupt ends the read with 0 bytes instead of finishing the sleep.
                try { Thread.sleep(10); } catch (InterruptedException e) { return 0; }
                // A read never returns more than 882 bytes, however large a buffer the recorder
                // asks to fill.
                return Math.min(sizeInBytes, 882);
            }
        });
    }

    /**
     * Switches tabs, opens PublishDialog from the short-video list and takes the started intent.
     * It starts RecordVideoActivity with that intent so its extras carry over, then drives the GL
     * surface callbacks by hand before looking up the button.
     */
    private void openRecorder(MainActivity main) {
        main.findViewById(R.id.ll_shopping).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View tab = main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof SVideoListFragment).findFirst().get().getView();
        tab.findViewById(R.id.ll_publish).performClick();
        ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof PublishDialog).findFirst().get().findViewById(R.id.ll_publish_svideo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes the intent from the shadow's queue, so the intent is read
        // once here and reused for start.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(RecordVideoActivity.class.getName(), next.getComponent().getClassName());
        rec = start(RecordVideoActivity.class, next);
        MagicCameraView camera = rec.findViewById(R.id.tidal_pat_record_camera_view);
        camera.onSurfaceCreated(null, null); // what the GL thread does once the surface exists
        camera.onSurfaceChanged(null, 720, 1280);
        shadowOf(Looper.getMainLooper()).idle();
        button = rec.findViewById(R.id.tidal_pat_record_video_break_progress);
    }

    /** Holds the button for the given (real) milliseconds while the camera hands a frame every 100 ms. */
    private void hold(int ms) {
        // Each loop pass hands over one preview frame and then advances the main looper 100 ms. So
        // ms=2000 gives 20 frames (t=0..1900) and ms=1500 gives 15. Frame k is filled with the
        // byte value k, so segments differ in content.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        CameraEngine.CameraInfo info = CameraEngine.getCameraInfo();
        for (int t = 0; t < ms; t += 100) {
            // Width x height x 3/2 bytes is the size of a 4:2:0 preview frame such as NV21; a 640
            // x 480 preview would give 460,800 bytes.
            byte[] frame = new byte[info.previewWidth * info.previewHeight * 3 / 2];
            Arrays.fill(frame, (byte) (t / 100));
            shadowOf(CameraEngine.getCamera()).invokePreviewCallback(frame);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    private void speed(int level) {
        ((ViewGroup) rec.findViewById(R.id.tidal_pat_record_speed_controller_view)).getChildAt(level).performClick();
    }

    private File[] segments() {
        File[] f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "svideo").listFiles((d, n) -> n.startsWith("segment_"));
        // Sorting by name gives a fixed order across calls, which listFiles does not promise.
        Arrays.sort(f);
        return f;
    }

    private boolean visible(int id) {
        return rec.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void recordSegmentsDeleteOneAndFinishOpensPublish() throws Exception {
        logIn("13800000001");
        MainActivity main = start(MainActivity.class, null);
        openRecorder(main);
        hold(2000);
        int first = button.getCurrentProgress();
        hold(2000);
        assertEquals(4000, button.getCurrentProgress(), 100);
        rec.findViewById(R.id.tidal_pat_record_delete_view).performClick();
        rec.findViewById(R.id.tidal_pat_record_delete_view).performClick();
        assertEquals(first, button.getCurrentProgress());
        hold(1500);
        File[] segs = segments();
        assertEquals(2, segs.length);
        long total = 0;
        for (File s : segs) {
            byte[] data = Files.readAllBytes(s.toPath());
            assertTrue(data.length > 0);
            total += data.length;
            // Registers each segment's bytes as an AVC track for its path, so combining reads the
            // same bytes back. With pass-through codecs nothing is added or lost, which is why the
            // lengths can be compared exactly.
            ShadowMediaExtractor.addTrack(DataSource.toDataSource(s.getPath()), MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 480, 640), data);
        }
        rec.findViewById(R.id.tidal_pat_record_video_save_img).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent publish = shadowOf(main).getNextStartedActivity();
        assertEquals(PublishSVideoActivity.class.getName(), publish.getComponent().getClassName());
        assertEquals(total, new File(publish.getStringExtra("videoPath")).length());
    }

    @Test
    public void aTapTooShortForAFrameStillLetsTheOtherSegmentsCombine() throws Exception {
        logIn("13800000001");
        MainActivity main = start(MainActivity.class, null);
        openRecorder(main);
        hold(2000);
        hold(2000);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        for (File s : segments())
            ShadowMediaExtractor.addTrack(DataSource.toDataSource(s.getPath()), MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 480, 640), Files.readAllBytes(s.toPath()));
        rec.findViewById(R.id.tidal_pat_record_video_save_img).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(PublishSVideoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void progressFollowsSpeedSaveNeedsThreeSecondsDeleteMarksFirstAndMaxTimeStops() throws Exception {
        logIn("13800000001");
        openRecorder(start(MainActivity.class, null));
        hold(1500);
        assertFalse(visible(R.id.tidal_pat_record_video_save_img));
        speed(3); // 快: twice as fast, half the film time
        hold(2000);
        int two = button.getCurrentProgress();
        assertEquals(2500, two, 100);
        rec.findViewById(R.id.tidal_pat_record_video_save_img).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(visible(R.id.personal_show_record_video_loading_layout));
        speed(1); // 慢: half speed, double film time
        hold(1000);
        assertEquals(4500, button.getCurrentProgress(), 150);
        assertTrue(visible(R.id.tidal_pat_record_video_save_img));
        rec.findViewById(R.id.tidal_pat_record_delete_view).performClick();
        assertEquals(3, segments().length);
        rec.findViewById(R.id.tidal_pat_record_delete_view).performClick();
        assertEquals(two, button.getCurrentProgress());
        assertEquals(2, segments().length);
        assertFalse(visible(R.id.tidal_pat_record_video_save_img));
        speed(2);
        // From 2500 there are 12,500 ms left below 15,000. Holding for 20 s of looper time runs
        // past that, so progress must stop at 15,000, with save shown.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(15000, button.getCurrentProgress());
        assertTrue(visible(R.id.tidal_pat_record_video_save_img));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        // A new press after the maximum is reached adds nothing: one more second leaves progress
        // at 15,000.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(15000, button.getCurrentProgress());
    }
}
