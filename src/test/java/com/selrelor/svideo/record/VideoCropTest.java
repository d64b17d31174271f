/*
 * Opens VideoCropActivity on a 90 s file that only the metadata and extractor shadows know, then
 * moves the start and end seek bars and reads back the range label after each move. It then
 * confirms the crop and checks the crop_ output. That file must hold exactly the samples from the
 * sync sample at or before the start through the sample that contains the end.
 */
package com.selrelor.svideo.record;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sellerix.selrelor.AppTestBase;
import com.selrelor.svideo.Constant;
import com.selrelor.svideo.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.nio.file.Files;

import shadows.ShadowVideoExtractor;

/** The crop window's 3-60 s rule, and the cut from the sync sample at or before the start up to the end. */
@Config(shadows = ShadowVideoExtractor.class)
public class VideoCropTest extends AppTestBase {

    /**
     * setProgress from code reports fromUser as false to a listener, so onProgressChanged is
     * called again with true to act as a drag by the user. The returned text is the range label
     * after the activity has clamped the window.
     */
    private static String drag(VideoCropActivity crop, int id, int ms) {
        SeekBar bar = crop.findViewById(id);
        bar.setProgress(ms);
        crop.onProgressChanged(bar, ms, true);
        return ((TextView) crop.findViewById(R.id.video_crop_range_txt)).getText().toString();
    }

    @Test
    public void windowStaysThreeToSixtySecondsAndCropStartsAtPreviousSync() throws Exception {
        String path = "/sdcard/DCIM/farm.mp4";   // 90 s: 90 samples of 1 s, a sync sample every 5
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "90000");
        // The 3 is the bytes per sample that the expected output assumes: the kept array below
        // holds 3 bytes for each sample, each equal to that sample's index.
        ShadowVideoExtractor.addTrack(path, MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 480, 640), 90, 3, 1000000L, 5);
        VideoCropActivity crop = start(VideoCropActivity.class, new Intent().putExtra("type", 1).putExtra("mCurrentVideoPath", path));
        assertEquals("00:00 - 01:00  共60秒", ((TextView) crop.findViewById(R.id.video_crop_range_txt)).getText().toString());

        assertEquals("01:10 - 01:13  共3秒", drag(crop, R.id.video_crop_start_seek, 70000));   // start past the end pushes it
        assertEquals("01:27 - 01:30  共3秒", drag(crop, R.id.video_crop_start_seek, 89000));   // at least 3 s before the video's end
        assertEquals("00:17 - 00:20  共3秒", drag(crop, R.id.video_crop_end_seek, 20000));     // end before the start pulls it
        assertEquals("00:00 - 00:03  共3秒", drag(crop, R.id.video_crop_end_seek, 1000));
        // With start at 0, an end of 80 s would give an 80 s span, so the start moves to 20 s to
        // keep the window at 60 s.
        assertEquals("00:20 - 01:20  共60秒", drag(crop, R.id.video_crop_end_seek, 80000));    // at most 60 s
        // A start of 12.5 s puts the end at 72.5 s. The label shows whole seconds, 00:12 and
        // 01:12.
        assertEquals("00:12 - 01:12  共60秒", drag(crop, R.id.video_crop_start_seek, 12500));

        crop.findViewById(R.id.video_crop_confirm_txt).performClick();
        // Waits for the activity to finish before looking for the crop_ file.
        waitFor(crop::isFinishing);
        File[] out = Constant.getVideoDir(RuntimeEnvironment.getApplication()).listFiles((d, n) -> n.startsWith("crop_"));
        assertEquals(1, out.length);
        byte[] kept = new byte[(72 - 10 + 1) * 3];   // 12.5 s -> sync sample 10 at 10 s; 72.5 s -> sample 72
        for (int i = 0; i < kept.length; i++) kept[i] = (byte) (10 + i / 3);
        assertArrayEquals(kept, Files.readAllBytes(out[0].toPath()));
    }
}
