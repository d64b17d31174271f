/*
 * Robolectric tests that drive the certification screens as a user would. Each form is opened and
 * submitted while incomplete, so the toast shows which check fails next; it is then filled and
 * sent, and the saved record is read back from the backend's store. tap, pickImage and child come
 * from QaTest; logIn, start, waitFor, findText and backend come from AppTestBase. The order of the
 * toast checks in each test fixes the order in which the form validates its fields.
 */
package com.sellerix.selrelor.ui.expert;

import static com.sellerix.selrelor.ui.question.QaTest.child;
import static com.sellerix.selrelor.ui.question.QaTest.pickImage;
import static com.sellerix.selrelor.ui.question.QaTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sellerix.selrelor.AppTestBase;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.ui.activity.CertificationCenterActivity;
import com.sellerix.selrelor.ui.activity.CertificationsuccessrActivity;
import com.sellerix.selrelor.ui.question.QuestionCategorySelectActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The expert certification form: its checks, photos, job and areas, and the submitted request. */
public class CertificationTest extends AppTestBase {
    /**
     * Only the latest toast is checked, so a submit that shows no toast would still pass if the
     * previous toast had the same text. Successive calls therefore expect different messages.
     */
    private static void submitShows(Activity form, String message) {
        tap(form.findViewById(R.id.btn_submit));
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    /** Waits until the screen's latest start is the given screen and returns its intent. */
    private static Intent started(Activity a, Class<?> cls) {
        // Polls until the intent reported by peekNextStartedActivity targets cls, because the next
        // screen is started after asynchronous work. getNextStartedActivity then removes that
        // intent from the shadow's record.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null && cls.getName().equals(shadowOf(a).peekNextStartedActivity().getComponent().getClassName()));
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void expertFormChecksItsFieldsThenSubmitsForReview() throws Exception {
        logIn("13800000001");
        CertificationCenterActivity center = start(CertificationCenterActivity.class, null);
        tap(center.findViewById(R.id.btn_Certification));
        // ll_cer1 in the type dialog leads to the expert form.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.ll_cer1));
        Intent open = shadowOf(center).getNextStartedActivity();
        CertificationActivity form = start(CertificationActivity.class, open);

        // Validation starts with the agreement checkbox, then the name, then the title certificate
        // photo.
        submitShows(form, "请先同意强农号帐号申请确认书");
        ((CheckBox) form.findViewById(R.id.checkbox)).setChecked(true);
        submitShows(form, "姓名不能为空");
        ((EditText) form.findViewById(R.id.et_name)).setText("李明");
        submitShows(form, "未上传职称证书");
        tap(form.findViewById(R.id.rl_title));
        pickImage(form);
        // The placeholder is hidden once the picked photo is shown, so waiting for GONE waits for
        // the pick to finish.
        waitFor(() -> form.findViewById(R.id.iv_bg1).getVisibility() == View.GONE);
        tap(form.findViewById(R.id.rl_id));
        pickImage(form);
        waitFor(() -> form.findViewById(R.id.iv_bg2).getVisibility() == View.GONE);
        // With both photos in, the next failure is the job, so the ID photo check passes between
        // them.
        submitShows(form, "请选择职称");

        tap(form.findViewById(R.id.ll_jobTitle));
        // The job list is started for a result. The test opens it itself and feeds its result back
        // with receiveResult.
        Intent jobIntent = shadowOf(form).getNextStartedActivityForResult().intent;
        ExpertJobActivity jobs = start(ExpertJobActivity.class, jobIntent);
        // The third row, at index 2, shows 农艺师 and is saved as title 3 in the record checked
        // below.
        tap(child(jobs.findViewById(R.id.rv_data), 2));
        tap(jobs.findViewById(R.id.btn_submit));
        shadowOf(form).receiveResult(jobIntent, Activity.RESULT_OK, shadowOf(jobs).getResultIntent());
        assertEquals("农艺师", ((TextView) form.findViewById(R.id.tv_jobTitle)).getText().toString());
        submitShows(form, "请选择专业领域");

        tap(form.findViewById(R.id.ll_part));
        Intent areaIntent = shadowOf(form).getNextStartedActivityForResult().intent;
        QuestionCategorySelectActivity areas = start(QuestionCategorySelectActivity.class, areaIntent);
        View right = areas.findViewById(R.id.rv_main_right);
        // Taps the first chip of the first category row and the second chip of the second row.
        // They come back joined by a comma and are saved as area ids [1,3].
        tap(child(child(right, 0).findViewById(R.id.id_flowlayout), 0));
        tap(child(child(right, 1).findViewById(R.id.id_flowlayout), 1));
        tap(findText(areas.getWindow().getDecorView(), "确定"));
        shadowOf(form).receiveResult(areaIntent, Activity.RESULT_OK, shadowOf(areas).getResultIntent());
        assertEquals("小麦,果树", ((TextView) form.findViewById(R.id.tv_part)).getText().toString());

        ((EditText) form.findViewById(R.id.et_certificate)).setText("A123456");
        tap(form.findViewById(R.id.btn_submit));
        Intent done = started(form, CertificationsuccessrActivity.class);
        tap(start(CertificationsuccessrActivity.class, done).findViewById(R.id.btn_confirm));
        // Confirming on the success screen also ends the certification center.
        assertTrue(center.isFinishing());
        // Reads the third row of the backend's certifications table as the record this submission
        // made.
        JsonObject c = backend.store().t("certifications").get(2);
        assertEquals("李明", c.get("realName").getAsString());
        assertEquals(3, c.get("title").getAsInt());
        assertEquals("A123456", c.get("certificateNo").getAsString());
        assertEquals("[1,3]", c.get("specialAreaIds").toString());
        assertEquals(1, c.get("status").getAsInt());
    }

    @Test
    public void farmerFormNeedsItsTypeAndIsRefusedWhileUnderReview() throws Exception {
        logIn("13800000001");
        CertificationCenterActivity center = start(CertificationCenterActivity.class, null);
        tap(center.findViewById(R.id.btn_Certification));
        // ll_cer2 leads to the farmer form, whose first check after the agreement is its type.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.ll_cer2));
        FarmCertificationActivity form = start(FarmCertificationActivity.class, shadowOf(center).getNextStartedActivity());
        ((CheckBox) form.findViewById(R.id.checkbox)).setChecked(true);
        submitShows(form, "请选择认证类型");
        tap(form.findViewById(R.id.tv_type));
        // Choosing tv_type2 in the type dialog is saved as farmerType 1.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_type2));
        ((EditText) form.findViewById(R.id.et_name)).setText("李明");
        tap(form.findViewById(R.id.rl_title));
        pickImage(form);
        waitFor(() -> form.findViewById(R.id.iv_bg1).getVisibility() == View.GONE);
        submitShows(form, "未上传身份证照片"); // the title photo counts as the title certificate
        tap(form.findViewById(R.id.rl_id));
        pickImage(form);
        waitFor(() -> form.findViewById(R.id.iv_bg2).getVisibility() == View.GONE);
        // Name, type and both photos are enough here; no job, area or certificate number is asked
        // for.
        tap(form.findViewById(R.id.btn_submit));
        started(form, CertificationsuccessrActivity.class);
        JsonObject c = backend.store().t("certifications").get(2);
        assertEquals("farmer", c.get("kind").getAsString());
        assertEquals(1, c.get("farmerType").getAsInt());
        // The same form submitted again is refused while the first record awaits review. The toast
        // arrives asynchronously, so it is polled.
        tap(form.findViewById(R.id.btn_submit));
        waitFor(() -> "认证资料审核中，请勿重复提交".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void talentFormKeepsTheTitlePhotoAsTheTitleCertificate() throws Exception {
        logIn("13800000001");
        // Started directly with no intent, skipping the center and its dialog.
        FarmTalentCertificationActivity form = start(FarmTalentCertificationActivity.class, null);
        ((CheckBox) form.findViewById(R.id.checkbox)).setChecked(true);
        ((EditText) form.findViewById(R.id.et_name)).setText("李明");
        ((EditText) form.findViewById(R.id.et_cerMsg)).setText("种粮能手");
        tap(form.findViewById(R.id.rl_title));
        pickImage(form);
        waitFor(() -> form.findViewById(R.id.iv_bg1).getVisibility() == View.GONE);
        // With only the title photo given, the failure is the missing ID photo.
        submitShows(form, "未上传身份证照片");
    }
}
