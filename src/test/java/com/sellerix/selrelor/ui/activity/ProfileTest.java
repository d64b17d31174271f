/*
 * Logs in as seeded users and edits the profile through UserInfoActivity, checking the backend's
 * user row as well as the screen. Child screens are started from the intent the info screen fired,
 * and their results are fed back with receiveResult, as the framework would. The avatar path fakes
 * the picture selector's reply with a LocalMedia that points at a small temp file. user(id) reads
 * one row from the backend store.
 */
package com.sellerix.selrelor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.luck.picture.lib.entity.LocalMedia;
import com.sellerix.selrelor.AppTestBase;
import com.sellerix.selrelor.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Own profile: the nickname editor, the avatar upload and the birthday picker reach the server and show after reopening. */
public class ProfileTest extends AppTestBase {
    private JsonObject user(long id) {
        // findFirst().get() throws when no user has this id.
        return backend.store().t("users").stream().filter(u -> u.get("id").getAsLong() == id).findFirst().get();
    }

    @Test
    public void nicknameAndAvatarPersist() throws Exception {
        logIn("13800000001");
        UserInfoActivity info = start(UserInfoActivity.class, null);
        // The seeded nickname shows once the profile has loaded, so the test waits for it before
        // tapping.
        waitFor(() -> "农友小李".contentEquals(((TextView) info.findViewById(R.id.tv_nick)).getText()));
        info.findViewById(R.id.pl_nick).performClick();
        Intent edit = shadowOf(info).getNextStartedActivity();
        EditNicknameActivity editor = start(EditNicknameActivity.class, edit);
        assertEquals("农友小李", ((EditText) editor.findViewById(R.id.et_input)).getText().toString());
        ((EditText) editor.findViewById(R.id.et_input)).setText("  老李种麦  ");
        editor.findViewById(R.id.bt_affirm).performClick();
        assertTrue(editor.isFinishing());
        // Passing the editor's result back to the info screen is what triggers the save.
        shadowOf(info).receiveResult(edit, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        waitFor(() -> "老李种麦".equals(user(1).get("name").getAsString()));

        // The permissions are granted before the tap, so the tap can go on to start the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        info.findViewById(R.id.pl_acater).performClick();
        Intent pick = shadowOf(info).getNextStartedActivity();
        File png = File.createTempFile("avatar", ".png");
        // Only the first four bytes of a PNG signature are written, which is enough file content
        // for the upload.
        Files.write(png.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        LocalMedia media = new LocalMedia();
        media.setCompressPath(png.getPath());
        ArrayList<LocalMedia> chosen = new ArrayList<>();
        chosen.add(media);
        // The selector returns its choice as a LocalMedia list under "extra_result_media"; only
        // the compress path is set.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("extra_result_media", chosen));
        // The server stores the avatar under /files/ as 32 hex characters with a .png extension.
        waitFor(() -> user(1).get("headimgurl").getAsString().matches(".*/files/[0-9a-f]{32}\\.png"));

        UserInfoActivity again = start(UserInfoActivity.class, null);
        waitFor(() -> "老李种麦".contentEquals(((TextView) again.findViewById(R.id.tv_nick)).getText()));
    }

    @Test
    public void pickedBirthdayShowsAfterReopening() throws Exception {
        logIn("13800000001");
        UserInfoActivity info = start(UserInfoActivity.class, null);
        waitFor(() -> "农友小李".contentEquals(((TextView) info.findViewById(R.id.tv_nick)).getText()));
        info.findViewById(R.id.pl_birthday).performClick();
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<NumberPicker> wheels = wheels(root);
        // The wheels come in tree order, and the first three are set as year, month and day.
        wheels.get(0).setValue(1990);
        wheels.get(1).setValue(5);
        wheels.get(2).setValue(20);
        findText(root, "确定").performClick();
        // A nonzero birthday on the server shows the pick was saved.
        waitFor(() -> user(1).get("birthday").getAsLong() != 0);

        UserInfoActivity again = start(UserInfoActivity.class, null);
        waitFor(() -> "农友小李".contentEquals(((TextView) again.findViewById(R.id.tv_nick)).getText()));
        // The reopened screen formats the stored date as yyyy-MM-dd.
        assertEquals("1990-05-20", ((TextView) again.findViewById(R.id.tv_birthday)).getText().toString());
    }

    @Test
    public void certifiedUserCannotRenameAndABlankNameIsRefused() throws Exception {
        logIn("13800000002");
        UserInfoActivity info = start(UserInfoActivity.class, null);
        // For this user, the nickname row turns disabled once the profile loads.
        waitFor(() -> !info.findViewById(R.id.pl_nick).isEnabled());
        Bundle args = new Bundle();
        args.putString("title", "昵称");
        // The editor is opened directly with only a title, because the disabled row cannot open
        // it.
        EditNicknameActivity editor = start(EditNicknameActivity.class, new Intent().putExtras(args));
        EditText input = editor.findViewById(R.id.et_input);
        assertEquals("请输入昵称", input.getHint().toString());
        input.setText("   ");
        // Whitespace-only input counts as empty, so the button is disabled.
        assertFalse(editor.findViewById(R.id.bt_affirm).isEnabled());
        // performClick runs the listener even on a disabled view, so this checks the listener's
        // own guard: a toast, and the editor stays open.
        editor.findViewById(R.id.bt_affirm).performClick();
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
    }
}
