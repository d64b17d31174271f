/*
 * Fakes a phone's video library with a content provider and Robolectric media shadows, then runs
 * the short-video flow from the main screen. The flow goes through the publish sheet, the
 * recorder, the local picker, a crop of a 90-second clip, a cover chosen from a frame, and a
 * chunked upload. It checks that the uploaded bytes equal the cropped file. The item must stay out
 * of the type-8 feed until its auditStatus is set to 1 in the backend store. After a pull to
 * refresh on the tab, a fresh main screen must list it first. A separate test checks the picker on
 * an empty library.
 */
package com.sellerix.selrelor.ui.publish;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.database.MatrixCursor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.sellerix.selrelor.AppTestBase;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.ui.activity.MainActivity;
import com.sellerix.selrelor.ui.svideo.SVideoListFragment;
import com.sellerix.selrelor.ui.svideo.adapter.SVideoListAdapter;
import com.sellerix.selrelor.ui.view.dialog.PublishDialog;
import com.selrelor.svideo.record.RecordVideoActivity;
import com.selrelor.svideo.record.VideoCropActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

/** Picking a local short video from the recorder, cropping it, and publishing it in chunks. */
public class PublishSVideoTest extends AppTestBase {

    /** The device's media store, holding the given rows. */
    public static class Media extends android.content.ContentProvider {
        /**
         * Static so a test can fill it after Robolectric creates the provider; the value stays set
         * across tests, and PublishTest reuses it too.
         */
        static android.database.Cursor rows;

        @Override public boolean onCreate() { return true; }
        @Override public String getType(android.net.Uri uri) { return null; }
        /**
         * Writes are ignored; the provider only exists to answer queries.
         */
        @Override public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues v) { return null; }
        @Override public int delete(android.net.Uri uri, String s, String[] a) { return 0; }
        @Override public int update(android.net.Uri uri, android.content.ContentValues v, String s, String[] a) { return 0; }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Only the external video collection gets the rows; any other URI gets null.
            return uri.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI) ? rows : null;
        }
    }

    /**
     * A plain blocking GET returning the body as text; try-with-resources closes the response.
     */
    private static String get(String url) throws Exception {
        try (okhttp3.Response r = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(url).build()).execute()) {
            return r.body().string();
        }
    }

    /**
     * Idles the main looper first so pending startActivity calls are recorded. It then pops the
     * next recorded intent, so each call consumes one, and checks its target class.
     */
    private static Intent next(android.app.Activity from, Class<?> expected) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    @Test
    public void pickerOpensOnAPhoneWithoutVideos() {
        SelectSVideoActivity select = start(SelectSVideoActivity.class, new Intent(RuntimeEnvironment.getApplication(), SelectSVideoActivity.class));
        assertEquals(0, ((RecyclerView) select.findViewById(R.id.rv_video)).getAdapter().getItemCount());
        // With no video listed and none selected, confirming must start nothing.
        select.findViewById(R.id.tv_right).performClick();
        assertEquals(null, shadowOf(select).getNextStartedActivity());
    }

    @Test
    public void pickCropAndPublishShowsInTabAfterApproval() throws Exception {
        // Granted up front so the camera, audio and storage checks pass without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File local = new File(RuntimeEnvironment.getApplication().getFilesDir(), "farm.mp4");
        // Just over 5 MiB with a fixed seed, so the content repeats from run to run and the upload
        // needs a third chunk.
        byte[] bytes = new byte[5 * 1024 * 1024 + 123];
        new Random(7).nextBytes(bytes);
        Files.write(local.toPath(), bytes);
        // DATA holds the file path and DURATION is in milliseconds; 90000 is 90 seconds.
        MatrixCursor videos = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA, MediaStore.Video.Media.DURATION});
        videos.addRow(new Object[]{local.getPath(), 90000});
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        Media.rows = videos;
        // Duration and one 480x640 AVC track are registered under the plain path, so the shadows
        // can answer for the local file during picking and cropping.
        ShadowMediaMetadataRetriever.addMetadata(local.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "90000");
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(local.getPath()), MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 480, 640), bytes);

        logIn("13800000002");
        // ll_shopping switches the main screen to the short-video tab. The tab's publish button
        // shows a PublishDialog, whose short-video entry starts the recorder.
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.ll_shopping).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SVideoListFragment tab = (SVideoListFragment) main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof SVideoListFragment).findFirst().get();
        tab.getView().findViewById(R.id.ll_publish).performClick();
        ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof PublishDialog).findFirst().get().findViewById(R.id.ll_publish_svideo).performClick();
        // Robolectric records starts without launching them, so each screen is built by hand from
        // the intent its predecessor recorded.
        RecordVideoActivity rec = start(RecordVideoActivity.class, next(main, RecordVideoActivity.class));
        rec.findViewById(R.id.ll_upload).performClick();
        SelectSVideoActivity select = start(SelectSVideoActivity.class, next(main, SelectSVideoActivity.class));
        select.findViewById(R.id.tv_right).performClick();   // 90 s is over a minute: it must be cropped first
        VideoCropActivity crop = start(VideoCropActivity.class, next(select, VideoCropActivity.class));
        crop.findViewById(R.id.video_crop_confirm_txt).performClick();
        waitFor(crop::isFinishing);
        // Confirming the crop must close the picker too, not just the crop screen.
        assertTrue(select.isFinishing());
        Intent publishIntent = next(main, PublishSVideoActivity.class);
        File cropped = new File(publishIntent.getStringExtra("videoPath"));
        // More than 4 MiB means the upload needs all three chunks.
        assertTrue(cropped.length() > 4 * 1024 * 1024);

        PublishSVideoActivity publish = start(PublishSVideoActivity.class, publishIntent);
        ((EditText) publish.findViewById(R.id.et_title)).setText("稻田养鸭");
        // The cropped file is keyed by its path parsed as a Uri, a different data source from the
        // plain path used for the original.
        DataSource source = DataSource.toDataSource(RuntimeEnvironment.getApplication(), android.net.Uri.parse(cropped.getPath()));
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "480");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "640");
        ShadowMediaMetadataRetriever.addFrame(source, 0, android.graphics.Bitmap.createBitmap(48, 64, android.graphics.Bitmap.Config.ARGB_8888));
        shadowOf(Looper.getMainLooper()).idle();
        // The frame registered above, 48 by 64, is what the cover screen offers.
        publish.findViewById(R.id.ll_cover).performClick();   // a cover from the video's frames
        SelectVideoImageActivity covers = start(SelectVideoImageActivity.class, shadowOf(publish).getNextStartedActivity());
        covers.findViewById(R.id.tv_right).performClick();
        waitFor(covers::isFinishing);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(500); // the file's MD5 is worked out in the background
        publish.findViewById(R.id.bt_login).performClick();
        waitFor(publish::isFinishing);
        assertEquals("发布成功，审核通过后发布", ShadowToast.getTextOfLatestToast());
        JsonObject item = backend.store().t("infos").stream().filter(i -> "稻田养鸭".equals(i.get("name").getAsString())).findFirst().get();
        // Type 8 is the short-video type that the feed query below filters on.
        assertEquals(8, item.get("type").getAsInt());
        String path = item.get("videoPath").getAsString();
        String cover = item.getAsJsonArray("coverImages").get(0).getAsString();
        // The chosen frame went up as its own .jpg file under the backend's files path; the cover
        // is passed as the assertion message, so a failure shows it.
        assertTrue(cover, cover.startsWith(backend.baseUrl() + "/files/") && cover.endsWith(".jpg"));
        try (okhttp3.Response r = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(path).build()).execute()) {
            assertArrayEquals(Files.readAllBytes(cropped.toPath()), r.body().bytes()); // the 2+2+1 MiB chunks joined
        }

        assertEquals(1, ((android.support.v4.view.ViewPager) main.findViewById(R.id.vp_content)).getCurrentItem()); // back on the short-video tab
        String feed = backend.baseUrl() + "/api/services/app/Info/GetAllInfos?type=8";
        assertTrue(!get(feed).contains("稻田养鸭"));  // waits for the moderator
        // The store hands back its own objects, so changing this one changes what the feed returns
        // on the next request.
        item.addProperty("auditStatus", 1);
        assertTrue(get(feed).contains("稻田养鸭"));

        // The tab's saved time bound holds the feed where it was; a pull to refresh moves it to now, so the next start shows the video on top.
        View pull = tab.getView().findViewById(R.id.refresh_layout);
        // Thirteen events at x = 100: DOWN at y = 50, MOVE every 100 px from 150 to 1150, and UP
        // at 1250, which makes a 1200-px downward drag.
        for (int y = 50, a = MotionEvent.ACTION_DOWN; y <= 1250; y += 100, a = y < 1250 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP)
            pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, a, 100, y, 0));
        // The refresh is done once the tab shows its no-new-content text.
        waitFor(() -> findText(tab.getView(), "暂无更新内容") != null);
        MainActivity later = start(MainActivity.class, null);
        later.findViewById(R.id.ll_shopping).performClick();
        RecyclerView list = later.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof SVideoListFragment).findFirst().get().getView().findViewById(R.id.rv_news);
        // Four children means the list has loaded; the adapter's first item must be the new video.
        waitFor(() -> list.getChildCount() >= 4);
        assertEquals(item.get("id").getAsLong(), ((SVideoListAdapter) list.getAdapter()).getData().get(0).getId());
    }
}
