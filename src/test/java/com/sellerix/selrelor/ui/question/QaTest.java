/*
 * Drives the question-and-answer screens under Robolectric against the backend store that
 * AppTestBase exposes. Each test logs in by phone number, starts an activity and clicks views,
 * then checks either the next started intent or the rows written into tables such as issues,
 * likes, favorites, replies and follows. The static helpers are shared with other tests. tap idles
 * the main looper after a click, child waits for a list row to be laid out, follow asserts the
 * next started activity's class and starts it, and pickImage answers a pending image picker
 * request. Backend calls finish asynchronously, so every check of store state or list size goes
 * through waitFor rather than a plain assertion.
 */
package com.sellerix.selrelor.ui.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.luck.picture.lib.entity.LocalMedia;
import com.sellerix.selrelor.AppTestBase;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.ui.activity.MainActivity;
import com.sellerix.selrelor.ui.course.PayConfimActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Q&A tab, categories, question and answer details, asking, answering, following experts. */
public class QaTest extends AppTestBase {
    /**
     * Casts the view to a RecyclerView with a BaseQuickAdapter and returns the size of its data
     * list. That counts loaded items even before their rows are laid out; a view of another type
     * throws ClassCastException.
     */
    static int count(View rv) { return ((BaseQuickAdapter<?, ?>) ((RecyclerView) rv).getAdapter()).getData().size(); }

    /** The Q&A tab of the bottom bar (the Mine tab's layout has a view of the same id). */
    static void tab(MainActivity main) {
        ((View) main.findViewById(R.id.ll_home).getParent()).findViewById(R.id.ll_question).performClick();
    }

    /** A click, then the posted work (ButterKnife turns clicks back on by a posted runnable). */
    public static void tap(View v) {
        v.performClick();
        // Without this idle, a second tap on the same view would arrive while clicks are still
        // turned off and be ignored, as in the double like toggle in the first test.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Waits until the group has more than i children, so index i exists; for i = 3 it needs four
     * laid-out rows. Without the wait, getChildAt would return null for a row not yet laid out.
     */
    public static View child(View group, int i) {
        waitFor(() -> ((ViewGroup) group).getChildCount() > i);
        return ((ViewGroup) group).getChildAt(i);
    }

    /**
     * Takes the next intent the from-activity started and asserts that it targets cls by class
     * name. It then starts cls with that same intent, so the extras reach the new screen. If
     * nothing was started, next is null and getComponent throws.
     */
    static <T extends Activity> T follow(Activity from, Class<T> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return start(cls, next);
    }

    /** Answers the picture picker the screen opened with one image file. */
    public static void pickImage(Activity a) throws Exception {
        // A few bytes are written so that the path points at a real file; only that path travels
        // to the screen, as the compressed path of one LocalMedia.
        File f = File.createTempFile("pick", ".jpg");
        Files.write(f.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2, 3});
        LocalMedia m = new LocalMedia();
        m.setCompressPath(f.getPath());
        ArrayList<LocalMedia> list = new ArrayList<>(List.of(m));
        // Reads the intent the screen started for a result, so this call must come after the tap
        // that opened the picker; the result goes back under extra_result_media, matched to that
        // request.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("extra_result_media", list));
    }

    /**
     * Grants both storage permissions to the application before the image-asking tests open
     * FastQuestionActivity, so the screens' permission checks pass.
     */
    static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Returns the first issues row whose content matches exactly, or null while nothing has been
     * posted; waitFor polls this until the asynchronous submit lands.
     */
    private JsonObject issue(String content) {
        return backend.store().t("issues").stream().filter(x -> x.get("content").getAsString().equals(content)).findFirst().orElse(null);
    }

    /**
     * True when the table holds a row with this user, type and commonId together. The first test
     * reads type 4 as a like or favourite on a question and type 5 as one on an answer.
     */
    private boolean has(String table, long user, int type, long id) {
        return backend.store().t(table).stream().anyMatch(r -> r.get("userId").getAsLong() == user && r.get("type").getAsInt() == type && r.get("commonId").getAsLong() == id);
    }

    @Test
    public void tabCategoriesQuestionAnswersAndTheirActions() throws Exception {
        // The later store checks see this account as user 1.
        logIn("13800000001");
        MainActivity main = start(MainActivity.class, null);
        tab(main);
        RecyclerView hot = main.findViewById(R.id.rv_question_classify);
        // The tab is ready only when both of its lists have loaded: four hot categories and three
        // recent questions.
        waitFor(() -> count(hot) == 4 && count(main.findViewById(R.id.rv_question)) == 3);
        // The fourth hot category opens a question list with a single question, and that row's
        // intent carries commonId 3.
        tap(child(hot, 3));
        QuestionListActivity list = follow(main, QuestionListActivity.class);
        RecyclerView rows = list.findViewById(R.id.rv_question);
        waitFor(() -> count(rows) == 1);
        tap(child(rows, 0));
        // The row's intent is only read, not started, so the screen it targets is not checked
        // here.
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(3L, open.getLongExtra("commonId", 0));

        // all categories: a group shows its sub-groups, a leaf opens its question list
        tap(main.findViewById(R.id.ll_hot_type_more));
        QuestionCategoryActivity cats = follow(main, QuestionCategoryActivity.class);
        RecyclerView left = cats.findViewById(R.id.rv_main_left), right = cats.findViewById(R.id.rv_main_right);
        // There are three top-level groups on the left. Picking the second fills the right list at
        // once with two sub-groups, hence the plain assertEquals, while their titles bind later,
        // hence the waitFor.
        waitFor(() -> count(left) == 3);
        tap(child(left, 1));
        assertEquals(2, count(right));
        waitFor(() -> "畜牧".contentEquals(((TextView) child(right, 0).findViewById(R.id.item_main_right_title)).getText()));
        // The first leaf inside the first sub-group's grid starts a question list for category id
        // 4.
        tap(child(child(right, 0).findViewById(R.id.rv_grid), 0));
        Intent byCat = shadowOf(cats).getNextStartedActivity();
        assertEquals(4, byCat.getIntExtra("qaCategoryId", 0));

        // Question 1 is started directly with one expert answer; for this account its answer
        // button stays hidden.
        QuestionDetailActivity d = start(QuestionDetailActivity.class, new Intent().putExtra("commonId", 1L));
        RecyclerView answers = d.findViewById(R.id.rv_experts_answer);
        waitFor(() -> count(answers) == 1);
        assertEquals(View.GONE, d.findViewById(R.id.tv_answer_question).getVisibility());
        // Each toggle is checked by polling the store for a row with user 1, type 4 and id 1,
        // because the request returns asynchronously.
        tap(d.findViewById(R.id.ll_like));
        waitFor(() -> has("likes", 1, 4, 1));
        tap(d.findViewById(R.id.iv_collect));
        waitFor(() -> has("favorites", 1, 4, 1));
        tap(child(answers, 0));
        AnswerDetailActivity ad = follow(d, AnswerDetailActivity.class);
        RecyclerView one = ad.findViewById(R.id.rv_experts_answer);
        waitFor(() -> count(one) == 1);
        tap(child(one, 0).findViewById(R.id.ll_like));   // the user liked answer 1 before: the like is taken back, then given again
        // The removal is awaited before the second tap, so the check that follows can only pass
        // through a newly written like row.
        waitFor(() -> !has("likes", 1, 5, 1));
        tap(child(one, 0).findViewById(R.id.ll_like));
        waitFor(() -> has("likes", 1, 5, 1));

        // a paid answer leads to the order screen with its price
        QuestionDetailActivity paid = start(QuestionDetailActivity.class, new Intent().putExtra("commonId", 2L));
        // Question 2's only answer is paid, so tapping it starts PayConfimActivity instead of the
        // answer detail.
        RecyclerView paidAnswers = paid.findViewById(R.id.rv_experts_answer);
        waitFor(() -> count(paidAnswers) == 1);
        tap(child(paidAnswers, 0));
        Intent pay = shadowOf(paid).getNextStartedActivity();
        assertEquals(PayConfimActivity.class.getName(), pay.getComponent().getClassName());
        // The order intent carries type 2 and price 9.9, and the float is compared within 0.001.
        assertEquals(2, pay.getIntExtra("type", 0));
        assertEquals(9.9f, pay.getFloatExtra("price", 0), 0.001);
    }

    @Test
    public void askWithACategoryAndAnImageThenItShowsOnceReviewed() throws Exception {
        logIn("13800000001");
        grantStorage();
        // Storage is granted before the screen opens. issueType 1 posts directly, while issueType
        // 2 goes through expert search, as the later test shows.
        FastQuestionActivity ask = start(FastQuestionActivity.class, new Intent().putExtra("issueType", 1));
        ((EditText) ask.findViewById(R.id.et_content)).setText("大棚番茄叶片卷曲是什么病？");
        // The text already passes the length rule, so the missing category is the only failing
        // check and shows as a toast.
        tap(ask.findViewById(R.id.tv_right));
        assertEquals("请选择问题类别", ShadowToast.getTextOfLatestToast());

        tap(ask.findViewById(R.id.ll_select_type));
        // The picker is opened for a result. The test starts it from that intent and later hands
        // its result back itself, because the shadows do not chain the two activities.
        Intent selectIntent = shadowOf(ask).getNextStartedActivityForResult().intent;
        QuestionCategorySelectActivity select = start(QuestionCategorySelectActivity.class, selectIntent);
        RecyclerView right = select.findViewById(R.id.rv_main_right);
        waitFor(() -> count(right) == 2);
        // Tapping the first tag in the second sub-group's flow layout picks a leaf and finishes
        // the picker at once.
        tap(child(child(right, 1).findViewById(R.id.id_flowlayout), 0));
        assertTrue(select.isFinishing());
        shadowOf(ask).receiveResult(selectIntent, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        assertEquals("种植-经济作物-蔬菜", ((TextView) ask.findViewById(R.id.tv_question_type)).getText().toString());

        ((EditText) ask.findViewById(R.id.et_content)).setText("番茄叶卷");
        // With a category chosen, four characters now fail the minimum-length rule.
        tap(ask.findViewById(R.id.tv_right));
        assertEquals("输入问题内容必须10个字以上", ShadowToast.getTextOfLatestToast());

        String text = "大棚番茄叶片卷曲是什么病？怎么防治？";
        ((EditText) ask.findViewById(R.id.et_content)).setText(text);
        // Before any image is added, row 1 of the image list is the add slot; the loop in the next
        // test shows it moving one row on per image.
        tap(child(ask.findViewById(R.id.rv_cover_image), 1).findViewById(R.id.iv_content));
        pickImage(ask);
        tap(ask.findViewById(R.id.tv_right));
        // Submitting uploads the image and posts the issue, and polling until the row exists
        // covers both steps.
        waitFor(() -> issue(text) != null);
        JsonObject q = issue(text);
        assertEquals(2, q.get("qaCategoryId").getAsInt());
        assertEquals(1, q.getAsJsonArray("issueImgs").size());
        // The dialog that stays showing after the submit is the only on-screen sign of success
        // that is checked.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        q.addProperty("status", 1); // the review passes
        MainActivity main = start(MainActivity.class, null);
        tab(main);
        RecyclerView recent = main.findViewById(R.id.rv_question);
        // Status 1 publishes the question, so a fresh main screen's recent list grows from three
        // to four, with the new question first.
        waitFor(() -> count(recent) == 4);
        assertEquals(text, ((com.sellerix.selrelor.model.question.QuestionAnswerInfo)
                ((BaseQuickAdapter<?, ?>) recent.getAdapter()).getData().get(0)).getContent());
    }

    @Test
    public void askWithFiveImagesPostsOneQuestionWithAllOfThem() throws Exception {
        logIn("13800000001");
        grantStorage();
        FastQuestionActivity ask = start(FastQuestionActivity.class, new Intent().putExtra("issueType", 1));
        tap(ask.findViewById(R.id.ll_select_type));
        // The picker's result is made up from a category id and name, so the picker screen is
        // never started.
        shadowOf(ask).receiveResult(shadowOf(ask).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("qaCategoryId", 2).putExtra("qaCategoryName", "种植-经济作物-蔬菜"));
        String text = "番茄叶片发黄卷曲，这五张图是哪种病害？";
        ((EditText) ask.findViewById(R.id.et_content)).setText(text);
        // Each round taps the add slot, one row further on after every image, and answers the
        // picker with a new temporary file, so five rounds attach five images.
        for (int i = 1; i <= 5; i++) {
            tap(child(ask.findViewById(R.id.rv_cover_image), i).findViewById(R.id.iv_content));
            pickImage(ask);
        }
        tap(ask.findViewById(R.id.tv_right));
        // The wait needs all five images on the row, and the count then shows they were not split
        // across more than one question.
        waitFor(() -> backend.store().t("issues").stream().anyMatch(x -> x.get("content").getAsString().equals(text) && x.getAsJsonArray("issueImgs").size() == 5));
        assertEquals(1, backend.store().t("issues").stream().filter(x -> x.get("content").getAsString().equals(text)).count());
    }

    @Test
    public void askAnExpertFoundBySearch() throws Exception {
        logIn("13800000001");
        String text = "仔猪腹泻反复发作，怎么用药比较好？";
        // With issueType 2, submitting opens expert search for a result instead of posting right
        // away.
        FastQuestionActivity ask = start(FastQuestionActivity.class, new Intent().putExtra("issueType", 2));
        tap(ask.findViewById(R.id.ll_select_type));
        shadowOf(ask).receiveResult(shadowOf(ask).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("qaCategoryId", 4).putExtra("qaCategoryName", "养殖-畜牧-畜禽"));
        ((EditText) ask.findViewById(R.id.et_content)).setText(text);
        tap(ask.findViewById(R.id.tv_right));
        SearchExpertsActivity search = start(SearchExpertsActivity.class, shadowOf(ask).getNextStartedActivityForResult().intent);
        // Confirming before any expert is chosen only shows a toast.
        tap(search.findViewById(R.id.tv_right));
        assertEquals("请选择专家", ShadowToast.getTextOfLatestToast());
        RecyclerView experts = search.findViewById(R.id.rv_experts);
        // The data holds one expert while its button is taken from child 1, so an extra laid-out
        // row comes before the expert's row.
        waitFor(() -> count(experts) == 1);
        tap(child(experts, 1).findViewById(R.id.tv_question_experts));
        tap(search.findViewById(R.id.tv_right));
        waitFor(() -> issue(text) != null);
        // The posted issue stores the chosen expert as the JSON array [3].
        assertEquals("[3]", issue(text).getAsJsonArray("expertIds").toString());
    }

    @Test
    public void onlyAnExpertAnswersAndOthersComment() throws Exception {
        // Question 4 gets status 1 before it is opened, the same value the ask test uses to
        // publish a question.
        backend.store().t("issues").stream().filter(x -> x.get("id").getAsInt() == 4).findFirst().get().addProperty("status", 1);
        logIn("13800000005");
        QuestionDetailActivity asker = start(QuestionDetailActivity.class, new Intent().putExtra("commonId", 4L));
        // Waiting for the question text makes sure the detail has loaded, so the GONE that follows
        // is not just the layout's starting state.
        waitFor(() -> ((TextView) asker.findViewById(R.id.tv_question)).getText().length() > 0);
        assertEquals(View.GONE, asker.findViewById(R.id.tv_answer_question).getVisibility());
        tap(asker.findViewById(R.id.ll_comment));
        // The comment input is the latest dialog right after the click.
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.et_content)).setText("同问，我家黄瓜也徒长");
        tap(sheet.findViewById(R.id.tv_send));
        waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));

        // Logging in again switches the account within the same test, and this account is shown
        // the answer button.
        logIn("13800000002");
        QuestionDetailActivity d = start(QuestionDetailActivity.class, new Intent().putExtra("commonId", 4L));
        waitFor(() -> d.findViewById(R.id.tv_answer_question).getVisibility() == View.VISIBLE);
        tap(d.findViewById(R.id.tv_answer_question));
        AnswerQuestionActivity answer = follow(d, AnswerQuestionActivity.class);
        waitFor(() -> ((TextView) answer.findViewById(R.id.tv_question)).getText().length() > 0);
        // Commit opens an input dialog. Sending it stores a reply for issue 4 by user 2, and the
        // toast says the answer will be published after approval.
        tap(answer.findViewById(R.id.ll_commit));
        Dialog a = ShadowDialog.getLatestDialog();
        ((EditText) a.findViewById(R.id.et_content)).setText("苗期控旺要降低夜温，少浇水。");
        tap(a.findViewById(R.id.tv_send));
        waitFor(() -> "解答成功，审核通过后会自动发布".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(backend.store().t("replies").stream().anyMatch(r -> r.get("issueId").getAsInt() == 4 && r.get("userId").getAsInt() == 2));
    }

    @Test
    public void followAnExpertFromAnAnswerAndFindThemInMyExperts() throws Exception {
        logIn("13800000006");
        QuestionDetailActivity d = start(QuestionDetailActivity.class, new Intent().putExtra("commonId", 1L));
        RecyclerView answers = d.findViewById(R.id.rv_experts_answer);
        waitFor(() -> count(answers) == 1);
        // The focus button on the answer row writes a follows row from user 6 to target 2, who is
        // the answering expert.
        tap(child(answers, 0).findViewById(R.id.bt_focus));
        waitFor(() -> backend.store().t("follows").stream().anyMatch(f -> f.get("userId").getAsInt() == 6 && f.get("targetId").getAsInt() == 2));
        MyExpertsActivity mine = start(MyExpertsActivity.class, null);
        RecyclerView list = mine.findViewById(R.id.rv_experts);
        // The expert list then holds exactly that one followed expert.
        waitFor(() -> count(list) == 1);
    }
}
