/*
 * Robolectric tests of the publish sheet and the editors it opens, run against the backend. image
 * writes small PNG files, pick answers a screen's picker with them, sheet opens the sheet from the
 * short-video tab, and published finds a stored item by name. Most tests log in, go through the
 * sheet to an editor, fill it, publish, wait for the editor to finish, and then check the item in
 * the backend's infos table. The long video test also checks chunked upload and reuse by md5.
 */
package com.sellerix.selrelor.ui.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.luck.picture.lib.entity.LocalMedia;
import com.sellerix.selrelor.AppTestBase;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.model.Material;
import com.sellerix.selrelor.ui.activity.MainActivity;
import com.sellerix.selrelor.ui.activity.TopicActivity;
import com.sellerix.selrelor.ui.login.LoginActivity;
import com.sellerix.selrelor.ui.svideo.SVideoListFragment;
import com.sellerix.selrelor.ui.view.dialog.PublishDialog;
import com.sellerix.selrelor.ui.view.dialog.SaveNewsDialog;
import com.selrelor.svideo.record.RecordVideoActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** The publish sheet and the article, moment and draft jobs behind it. */
public class PublishTest extends AppTestBase {

    @Before
    public void storage() {
        // Granted before each test so editors and pickers do not stop at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static void idle() {
        // Runs everything queued on the main looper, so clicks and results take effect before the
        // next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String image(String name, int color) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        // A 16x16 image of one solid colour, saved as PNG; quality 100 does not matter for PNG,
        // which is lossless.
        Bitmap b = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
        return f.getPath();
    }

    /** The picker the screen opened hands back these files. */
    private static void pick(Activity screen, String... paths) {
        // Takes the intent the screen just started and removes it, so the next lookup sees only
        // later starts.
        Intent picker = shadowOf(screen).getNextStartedActivity();
        ArrayList<LocalMedia> list = new ArrayList<>();
        // Each item carries only its compress path, and the whole list goes back under the
        // extra_result_media key in one RESULT_OK result.
        for (String p : paths) { LocalMedia m = new LocalMedia(); m.setCompressPath(p); list.add(m); }
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("extra_result_media", list));
        idle();
    }

    private Dialog sheet(MainActivity main) {
        // The publish button sits in the short-video list fragment, which is shown after tapping
        // the ll_shopping tab.
        main.findViewById(R.id.ll_shopping).performClick();
        idle();
        main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof SVideoListFragment).findFirst().get()
                .getView().findViewById(R.id.ll_publish).performClick();
        idle();
        // reduce keeps the last match, because sheets opened earlier in the same test are still in
        // the shown-dialog list.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof PublishDialog).reduce((a, b) -> b).get();
    }

    private JsonObject published(String name) {
        // Fails with NoSuchElementException when no stored item has that name.
        return backend.store().t("infos").stream().filter(i -> name.equals(i.get("name").getAsString())).findFirst().get();
    }

    @Test
    public void sheetAsksLoginFirstThenOpensEachScreen() throws Exception {
        MainActivity guest = start(MainActivity.class, null);
        // A guest tapping an entry is sent to login first.
        sheet(guest).findViewById(R.id.ll_publish_news).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(guest));
        logIn("13800000001");
        MainActivity main = start(MainActivity.class, null);
        int[] entries = {R.id.ll_publish_news, R.id.ll_publish_dynamic, R.id.ll_publish_video, R.id.ll_publish_svideo, R.id.ll_publish_question, R.id.ll_publish_live};
        String[] screens = {PublishArticleActivity.class.getName(), PublishDynamicActivity.class.getName(), SelectVideoActivity.class.getName(),
                RecordVideoActivity.class.getName(), "com.sellerix.selrelor.ui.question.FastQuestionActivity", PublishLiveActivity.class.getName()};
        for (int i = 0; i < entries.length; i++) {
            sheet(main).findViewById(entries[i]).performClick();
            // k is a final copy of i for use in the lambda.
            int k = i;
            waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
            // Compared by the part from the last dot, for example ".PublishArticleActivity", so
            // only the simple class name has to match.
            assertTrue(screens[k], nextStarted(main).endsWith(screens[k].substring(screens[k].lastIndexOf('.'))));
        }
    }

    @Test
    public void articleWithTextAndImageIsPublishedForReview() throws Exception {
        logIn("13800000003");
        MainActivity main = start(MainActivity.class, null);
        sheet(main).findViewById(R.id.ll_publish_news).performClick();
        PublishArticleActivity article = start(PublishArticleActivity.class, shadowOf(main).getNextStartedActivity());
        ((EditText) article.findViewById(R.id.et_title)).setText("春耕备耕要点");
        // The rich editor's first text field sits two levels down inside et_new_content.
        EditText body = (EditText) ((ViewGroup) ((ViewGroup) article.findViewById(R.id.et_new_content)).getChildAt(0)).getChildAt(0);
        body.setText("先整地再施肥");
        // The picked image goes into the body; the cover is picked separately below.
        article.findViewById(R.id.iv_rich_image).performClick();
        pick(article, image("field.png", 0xff33aa33));
        article.findViewById(R.id.iv_upload_cover_image).performClick();
        pick(article, image("cover.png", 0xffaa3333));
        article.findViewById(R.id.tv_right).performClick();
        waitFor(article::isFinishing);
        assertEquals("发布成功，请等待审核", ShadowToast.getTextOfLatestToast());
        JsonObject item = published("春耕备耕要点");
        assertEquals(1, item.get("type").getAsInt());
        String content = item.get("content").getAsString();
        // The body image has been uploaded, and its local file name has been replaced by a backend
        // /files/ url.
        assertTrue(content, content.contains("先整地再施肥") && content.contains(backend.baseUrl() + "/files/") && !content.contains("field.png"));
        // the picked cover is sent as the cover, in place of the body's image
        assertEquals(1, item.getAsJsonArray("coverImages").size());
        assertFalse(content.contains(item.getAsJsonArray("coverImages").get(0).getAsString()));
        // A new article is stored with type 1 and auditStatus 0, matching the toast that asks the
        // user to wait for review.
        assertEquals(0, item.get("auditStatus").getAsInt());
    }

    @Test
    public void momentWithTwoImagesIsPublished() throws Exception {
        logIn("13800000003");
        MainActivity main = start(MainActivity.class, null);
        sheet(main).findViewById(R.id.ll_publish_dynamic).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        PublishDynamicActivity moment = start(PublishDynamicActivity.class, shadowOf(main).getNextStartedActivity());
        ((EditText) moment.findViewById(R.id.et_title)).setText("今天收玉米");
        RecyclerView grid = moment.findViewById(R.id.rv_coverImage);
        // The first grid cell opens the picker.
        grid.getChildAt(0).findViewById(R.id.iv_content).performClick();
        pick(moment, image("a.png", 0xffff0000), image("b.png", 0xff0000ff));
        moment.findViewById(R.id.tv_right).performClick();
        waitFor(moment::isFinishing);
        // A moment's text is stored as content, so the item is found by content rather than by
        // name.
        JsonObject item = backend.store().t("infos").stream().filter(i -> "今天收玉米".equals(i.get("content").getAsString())).findFirst().get();
        // Moments are stored as type 6 and keep both images.
        assertEquals(6, item.get("type").getAsInt());
        assertEquals(2, item.getAsJsonArray("coverImages").size());
    }

    @Test
    public void leavingAnEditorOffersADraftThatComesBack() throws Exception {
        logIn("13800000003");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PublishDynamicActivity.class);
        PublishDynamicActivity moment = start(PublishDynamicActivity.class, open);
        ((EditText) moment.findViewById(R.id.et_title)).setText("草稿：果园打药");
        // Leaving an edited moment asks through SaveNewsDialog.
        moment.findViewById(R.id.ibLeft).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof SaveNewsDialog);
        ask.findViewById(R.id.tv_save).performClick();
        assertTrue(moment.isFinishing());
        // Reopened with the same intent, the editor restores the saved draft.
        PublishDynamicActivity again = start(PublishDynamicActivity.class, open);
        assertEquals("草稿：果园打药", ((EditText) again.findViewById(R.id.et_title)).getText().toString());
        again.findViewById(R.id.ibLeft).performClick();
        // Declining to save discards the draft, so the next open starts empty.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_no_save).performClick();
        assertEquals("", ((EditText) start(PublishDynamicActivity.class, open).findViewById(R.id.et_title)).getText().toString());
    }
    /**
     * Walks the long-video flow: select the video, wait for its upload, enter a title, optionally
     * cut and crop a cover, then publish. Returns the finished editor.
     */
    private PublishVideoActivity uploadLongVideo(MainActivity main, String title, boolean cover) throws Exception {
        sheet(main).findViewById(R.id.ll_publish_video).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        SelectVideoActivity select = start(SelectVideoActivity.class, shadowOf(main).getNextStartedActivity());
        select.findViewById(R.id.tv_right).performClick();
        PublishVideoActivity video = start(PublishVideoActivity.class, shadowOf(select).getNextStartedActivity());
        TextView progress = video.findViewById(R.id.tv_progress);
        // The file uploads as soon as the editor opens; the title is entered only after 上传成功
        // shows.
        waitFor(() -> "上传成功".contentEquals(progress.getText()));
        idle();
        video.findViewById(R.id.ll_title).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_content)).setText(title);
        input.findViewById(R.id.tv_send).performClick();
        idle();
        if (cover) { // a frame is cut, then cropped by the system's crop screen, which gets it through the app's file provider
            DataSource src = DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(((Material) video.getIntent().getParcelableExtra("mMaterial")).getFilePath()));
            // The shadow retriever knows nothing about the file, so its size and a 64x48 frame at
            // time 0 are registered for the material's path before the cut.
            ShadowMediaMetadataRetriever.addMetadata(src, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
            ShadowMediaMetadataRetriever.addMetadata(src, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "480");
            ShadowMediaMetadataRetriever.addFrame(src, 0, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
            video.findViewById(R.id.tv_edit_image).performClick();
            SelectVideoImageActivity covers = start(SelectVideoImageActivity.class, shadowOf(video).getNextStartedActivity());
            covers.findViewById(R.id.tv_right).performClick();
            waitFor(() -> shadowOf(covers).peekNextStartedActivityForResult() != null   // the newest, once the frame is cut
                    && "com.android.camera.action.CROP".equals(shadowOf(covers).peekNextStartedActivityForResult().intent.getAction()));
            Intent crop = shadowOf(covers).getNextStartedActivityForResult().intent;
            assertEquals("com.sellerix.selrelor.fileprovider", crop.getData().getAuthority());
            // The test writes a green PNG to the crop intent's output path and then returns
            // RESULT_OK, as the crop screen would.
            java.nio.file.Files.copy(new File(image("cut.png", 0xff00ff00)).toPath(), new File(((Uri) crop.getParcelableExtra("output")).getPath()).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            shadowOf(covers).receiveResult(crop, Activity.RESULT_OK, new Intent());
            // The cover screen closes once the crop result arrives.
            assertTrue(covers.isFinishing());
            idle();
        }
        video.findViewById(R.id.bt_public).performClick();
        waitFor(video::isFinishing);
        return video;
    }

    @Test
    public void longVideoGoesUpInChunksAndASecondUploadIsKnownByItsMd5() throws Exception {
        File local = new File(RuntimeEnvironment.getApplication().getFilesDir(), "orchard.mp4");
        // 5 MiB plus 77 bytes, so the last chunk is not a whole MiB. Seed 3 makes the content the
        // same on every run.
        byte[] bytes = new byte[5 * 1024 * 1024 + 77];
        new java.util.Random(3).nextBytes(bytes);
        java.nio.file.Files.write(local.toPath(), bytes);
        // A MediaStore row lists the file with a DURATION of 300000 milliseconds (five minutes).
        // It is served through a provider registered at the MediaStore authority.
        android.database.MatrixCursor rows = new android.database.MatrixCursor(new String[]{MediaStore.MediaColumns.DATA, MediaStore.Video.Media.DURATION});
        rows.addRow(new Object[]{local.getPath(), 300000});
        Robolectric.setupContentProvider(PublishSVideoTest.Media.class, MediaStore.AUTHORITY);
        PublishSVideoTest.Media.rows = rows;
        logIn("13800000003");
        MainActivity main = start(MainActivity.class, null);
        uploadLongVideo(main, "果园冬季清园", true);
        JsonObject first = published("果园冬季清园");
        // Type 2 is a long video, with the cut cover as its one cover image.
        assertEquals(2, first.get("type").getAsInt());
        assertEquals(1, first.getAsJsonArray("coverImages").size());
        // Downloads the published video from the backend to compare it byte for byte.
        try (okhttp3.Response r = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(first.get("videoPath").getAsString()).build()).execute()) {
            assertTrue(java.util.Arrays.equals(bytes, r.body().bytes())); // 2 + 2 + 1 MiB joined in order
        }
        // Rewinds the shared cursor so the selection screen can read the row again.
        rows.moveToPosition(-1);
        uploadLongVideo(main, "果园冬季清园二", false);
        assertEquals(first.get("videoPath").getAsString(), published("果园冬季清园二").get("videoPath").getAsString());
        // The bytes are the same, so the backend keeps a single upload record and both items point
        // to one video path.
        assertEquals(1, backend.store().t("uploads").size());
    }

    @Test
    public void postInsideATopicJoinsThatTopic() throws Exception {
        logIn("13800000003");
        // topicId is passed as a string.
        TopicActivity topic = start(TopicActivity.class, new Intent(RuntimeEnvironment.getApplication(), TopicActivity.class).putExtra("topicId", "1"));
        View add = topic.findViewById(R.id.iv_add);
        // The add button appears only after the topic has loaded.
        waitFor(() -> add.getVisibility() == View.VISIBLE);
        add.performClick();
        PublishTopicActivity post = start(PublishTopicActivity.class, shadowOf(topic).getNextStartedActivity());
        ((EditText) post.findViewById(R.id.et_title)).setText("今年的春耕开始啦");
        post.findViewById(R.id.tv_right).performClick();
        waitFor(post::isFinishing);
        JsonObject item = backend.store().t("infos").stream().filter(i -> i.get("content").getAsString().contains("今年的春耕开始啦")).findFirst().get();
        // The post is stored with the topic's id as themeId.
        assertEquals(1, item.get("themeId").getAsInt());
    }
    @Test
    public void editorsRefuseWhatTheRulesForbid() throws Exception {
        logIn("13800000003");
        // Counted first so the last check can show that nothing was stored.
        int before = backend.store().t("infos").size();
        PublishArticleActivity article = start(PublishArticleActivity.class, null);
        article.findViewById(R.id.tv_right).performClick();
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        ((EditText) article.findViewById(R.id.et_title)).setText("短标题");
        // idle lets the title change reach the editor before the next click.
        idle();
        article.findViewById(R.id.tv_right).performClick();
        // 短标题 has 3 characters, below the 5 to 50 range. 够长的文章标题 has 7, so it passes on to the
        // body check.
        assertEquals("标题字数为5-50字", ShadowToast.getTextOfLatestToast());
        ((EditText) article.findViewById(R.id.et_title)).setText("够长的文章标题");
        idle();
        article.findViewById(R.id.tv_right).performClick();
        assertEquals("请输入正文", ShadowToast.getTextOfLatestToast());
        // An empty moment is refused with its own message.
        PublishDynamicActivity moment = start(PublishDynamicActivity.class, null);
        moment.findViewById(R.id.tv_right).performClick();
        assertEquals("请输入分享的动态", ShadowToast.getTextOfLatestToast());
        idle();
        // None of the refused attempts added an item.
        assertEquals(before, backend.store().t("infos").size());
    }
}
