/*
 * Walks the live-application form through each check in order, asserting the newest toast after
 * every tap of apply: missing title, short title, missing cover, missing start, missing end, then
 * end before start. The cover comes from answering the recorded picker intent with a small temp
 * file. Times are set by shifting the first wheel of the date dialog. A valid submit must finish
 * the form and append a row to the backend's lives table with the given name, author 1, audit
 * state 0, a non-empty cover and a span of about a year.
 */
package com.sellerix.selrelor.ui.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.google.gson.JsonObject;
import com.luck.picture.lib.entity.LocalMedia;
import com.sellerix.selrelor.AppTestBase;
import com.sellerix.selrelor.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/** Applying for a live: the form's own checks, then the cover upload and the application the server stores for audit. */
public class PublishLiveTest extends AppTestBase {
    private PublishLiveActivity form;

    /**
     * Taps apply and returns the latest toast; the always-true condition only puts one waitFor
     * pass between the tap and the read.
     */
    private String applyShows() {
        form.findViewById(R.id.bt_apply).performClick();
        waitFor(() -> true);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Opens the date dialog behind the given row, moves the first wheel (the year) by yearsLater
     * from its current value, and confirms.
     */
    private void pickTime(int id, int yearsLater) {
        form.findViewById(id).performClick();
        waitFor(() -> true);
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        NumberPicker year = wheels(root).get(0);
        year.setValue(year.getValue() + yearsLater);
        findText(root, "确定").performClick();
    }

    @Test
    public void formChecksThenApplicationIsStoredForAudit() throws Exception {
        logIn("13800000001");
        form = start(PublishLiveActivity.class, null);
        EditText title = form.findViewById(R.id.et_title);
        assertEquals("请输入标题", applyShows());
        title.setText("果树");
        // A two-character title hits the length rule; the next title is long enough to pass.
        assertEquals("标题不能少于5个字", applyShows());
        title.setText("果树修剪技巧直播");
        assertEquals("请选择封面", applyShows());
        form.findViewById(R.id.iv_content).performClick();
        Intent picker = shadowOf(form).getNextStartedActivity();
        File cover = File.createTempFile("cover", ".png");
        // The file only needs to exist with some content; the picked media below carries just its
        // path as the compress path.
        Files.write(cover.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        LocalMedia media = new LocalMedia();
        media.setCompressPath(cover.getPath());
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(media);
        // The selection list goes back under the picker library's result key, as a successful
        // result for the intent the form started.
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("extra_result_media", picked));
        waitFor(() -> true);
        assertEquals("请选择开始时间", applyShows());
        // Start goes one year ahead; the end picked next at the current year lands before it,
        // which triggers the ordering check.
        pickTime(R.id.rl_start_time, 1);
        assertEquals("请选择结束时间", applyShows());
        pickTime(R.id.rl_time, 0);
        assertEquals("结束时间不能小于开始时间", applyShows());
        // End at two years ahead leaves a one-year gap from the start.
        pickTime(R.id.rl_time, 2);
        form.findViewById(R.id.bt_apply).performClick();
        waitFor(form::isFinishing);
        assertEquals("申请直播成功，请等待审核", ShadowToast.getTextOfLatestToast());
        JsonObject live = backend.store().t("lives").get(backend.store().t("lives").size() - 1);
        assertEquals("果树修剪技巧直播", live.get("name").getAsString());
        assertEquals(1, live.get("authorId").getAsLong());
        assertEquals(0, live.get("auditState").getAsInt());
        assertTrue(live.get("coverImages").getAsString().length() > 0);
        // 365 days in seconds, with a two-day delta that absorbs a leap day and any clock drift
        // between picks.
        assertEquals(365 * 86400L, live.get("endTime").getAsLong() - live.get("startTime").getAsLong(), 2 * 86400);
    }
}
