/*
 * Shows one question, fetched by the id passed in the intent, and lets the user post an answer
 * with up to three gallery images. initParam reads the id, and initView styles the status bar and
 * requests the question detail; the detail callback fills the header views and picks an image
 * layout based on how many images there are. The commit click opens a bottom sheet that is built
 * once and then reused. Its send button either posts the text directly or first uploads each
 * picked local image, collecting the returned values in the shared imageJson array that
 * answerQuestion sends. Gallery picks come back through onActivityResult with request code 100 and
 * are appended to the sheet's adapter.
 */
package com.sellerix.selrelor.ui.question;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.base.BaseNoMvpKeyActivity;
import com.sellerix.selrelor.http.Callback;
import com.sellerix.selrelor.model.question.QuestionDetailInfo;
import com.sellerix.selrelor.ui.adapter.CommentImageAdapter;
import com.sellerix.selrelor.ui.question.adapter.QuestionImageAdapter;
import com.sellerix.selrelor.ui.view.CircleImageView;
import com.sellerix.selrelor.ui.view.dialog.CommentReplyDialog;
import com.sellerix.selrelor.utils.GlideUtils;
import com.sellerix.selrelor.utils.StatusBarUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class AnswerQuestionActivity extends BaseNoMvpKeyActivity {


    TextView mTvTagType;
    CircleImageView mCivHead;
    TextView mTvNickname;
    TextView mTvQuestion;
    RecyclerView mRvImage;
    ImageView mIvImage;
    TextView mTvPublic;
    TextView mTvTime;
    private BottomSheetDialog bottomSheetDialog;
    private RecyclerView rv_cover_image;
    private CommentImageAdapter mUploadImageAdapter;
    /**
     * Defaults to 0 when the intent has no "questionId" extra, and that value is then used both
     * for the detail request and as issueId in the reply.
     */
    private long questionId;
    /**
     * Collects the image references sent with the reply; it is reset before each send and after a
     * failed reply, so values from an earlier attempt are not posted again.
     */
    private JsonArray imageJson = new JsonArray();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_answer_question;
    }

    @Override
    protected void initParam() {
        questionId = getIntent().getLongExtra("questionId", 0);
    }

    @Override
    protected void initView() {
        StatusBarUtil.setLightMode1(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white), 0);
        getQuestionDetail();
    }

    private void getQuestionDetail() {
        execute(getApi().getQuestionDetail(questionId), new Callback<QuestionDetailInfo>() {
            @Override
            protected void onSuccess(QuestionDetailInfo res) {
                if (res != null) {

                    mTvQuestion.setText(res.getContent());
                    mTvTagType.setText(res.getQaCategoryName());
                    mTvNickname.setText(res.getNickName());
                    GlideUtils.load(AnswerQuestionActivity.this, res.getHeadimgurl(), mCivHead);
                    // With zero images both views are hidden; with exactly one, only mIvImage is
                    // shown and the image is loaded with rounding; with two or more, a
                    // three-column grid is used, so five images fill two rows (3 + 2).
                    if (res.getIssueImgs().size() == 0) {
                        mRvImage.setVisibility(View.GONE);
                        mIvImage.setVisibility(View.GONE);
                    } else if (res.getIssueImgs().size() == 1) {
                        mRvImage.setVisibility(View.GONE);
                        mIvImage.setVisibility(View.VISIBLE);
                        GlideUtils.loadRound2(mContext, res.getIssueImgs().get(0), mIvImage);
                    } else {
                        mRvImage.setVisibility(View.VISIBLE);
                        mIvImage.setVisibility(View.GONE);

                        mRvImage.setLayoutManager(new GridLayoutManager(mContext, 3));
                        QuestionImageAdapter questionImageAdapter = new QuestionImageAdapter(res.getIssueImgs());
                        mRvImage.setAdapter(questionImageAdapter);

                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_commit:
                showSheetDialog();
                break;
            default:
                break;
        }
    }


    private void showSheetDialog() {

        // The sheet view, adapter and listeners are created only on the first open; later opens
        // reuse the same dialog, so the picked images and rv_cover_image stay in place between
        // openings.
        if (bottomSheetDialog == null) {
            @SuppressLint("InflateParams") View view = View.inflate(this, R.layout.dialog_news_comment, null);
            EditText etContent = view.findViewById(R.id.et_content);
            TextView tvSend = view.findViewById(R.id.tv_send);
            ImageView ivRichImage = view.findViewById(R.id.iv_rich_image);
            TextView tvRichImage = view.findViewById(R.id.tv_rich_image);
            rv_cover_image = view.findViewById(R.id.rv_cover_image);

            rv_cover_image.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            mUploadImageAdapter = new CommentImageAdapter();
            mUploadImageAdapter.bindToRecyclerView(rv_cover_image);
            // A click on any child view of an image item removes that item, which also frees a
            // slot for the next gallery pick.
            mUploadImageAdapter.setOnItemChildClickListener((adapter, view1, position) -> {
                adapter.remove(position);
            });
            // maxSelectNum is computed at tap time: with one image already in the adapter, the
            // gallery allows 3 - 1 = 2 more. The result arrives in onActivityResult with code 100,
            // and the icon listener below starts the same request.
            tvRichImage.setOnClickListener(v -> {
                PictureSelector.create(AnswerQuestionActivity.this)
                        .openGallery(PictureMimeType.ofImage())
                        .compress(true)
                        .minimumCompressSize(100)
                        .maxSelectNum(3 - mUploadImageAdapter.getData().size())
                        .imageSpanCount(3)
                        .enableCrop(false)
                        .freeStyleCropEnabled(false)
                        .withAspectRatio(1, 1)
                        .synOrAsy(false)
                        .forResult(100);
            });
            ivRichImage.setOnClickListener(v -> {
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .compress(true)
                        .minimumCompressSize(100)
                        .maxSelectNum(3 - mUploadImageAdapter.getData().size())
                        .imageSpanCount(3)
                        .enableCrop(false)
                        .freeStyleCropEnabled(false)
                        .withAspectRatio(1, 1)
                        .synOrAsy(false)
                        .forResult(100);
            });
            tvSend.setOnClickListener(v -> {
                String content = etContent.getText().toString().trim();

                if (content.isEmpty()) {
                    show("评价的内容不能为空！");

                    return;
                }
                // The input is cleared and imageJson is replaced before any upload starts, so
                // every upload from this send appends to a fresh array.
                etContent.setText("");
                imageJson = new JsonArray();
                int imageSize = mUploadImageAdapter.getData().size();
                if (imageSize > 0) {
                    loadingDialog();
                    for (int i = 0; i < imageSize; i++) {
                        // Entries flagged isAdd are skipped; every other entry goes through
                        // uploadCoverImage, each with its own request.
                        if (!mUploadImageAdapter.getData().get(i).isAdd()) {
                            uploadCoverImage(mUploadImageAdapter.getData().get(i), content);
                        }
                    }
                } else {
                    answerQuestion(content);
                }

            });

            bottomSheetDialog = new CommentReplyDialog(this, R.style.AppBottomSheetDialogTheme);

            bottomSheetDialog.setContentView(view);
            bottomSheetDialog.show();
            etContent.setFocusableInTouchMode(true);
            etContent.requestFocus();
        } else {
            bottomSheetDialog.show();

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 100 that carries data is handled.
        if (requestCode == 100 && resultCode == RESULT_OK && null != data) {
            List<LocalMedia> mediaList = PictureSelector.obtainMultipleResult(data);
            for (int i = 0; i < mediaList.size(); i++) {

            }
        }
        if (requestCode == 100 && resultCode == RESULT_OK && null != data) {
            List<LocalMedia> mediaList = PictureSelector.obtainMultipleResult(data);
            // Appends the picked media to the images already in the sheet and shows the strip;
            // rv_cover_image is null until the sheet has been built at least once.
            mUploadImageAdapter.addData(mediaList);
            if (rv_cover_image != null) {
                rv_cover_image.setVisibility(View.VISIBLE);
            }
            mUploadImageAdapter.getData().size();
        }
    }

    private void uploadCoverImage(LocalMedia path, String content) {
        // Network entries are not uploaded again: their compress path is added to imageJson, and
        // answerQuestion is called immediately for that entry.
        if (path.isNet()) {
            imageJson.add(path.getCompressPath());
            answerQuestion(content);
        } else {
            File file = new File(path.getCompressPath());
            // The local file is sent as a multipart part named "file" with type image/jpg, while
            // the loading dialog opened by the send handler stays up.
            RequestBody fileBody = RequestBody.create(MediaType.parse("image/jpg"), file);
            MultipartBody.Part filePart = MultipartBody.Part.createFormData("file", file.getName(), fileBody);
            execute(getApi().uploadImage(filePart), new Callback<String>(this, Callback.Type.LOADING_NO) {
                @Override
                protected void onSuccess(String res) {
                    if (res != null) {
                        imageJson.add(res);
                        // submit the answer once every selected image has been uploaded
                        if (imageJson.size() == mUploadImageAdapter.getData().size()) {
                            answerQuestion(content);
                        }
                    } else {
                        // A null result, like an error below, calls hidden and does not submit the
                        // reply; imageJson keeps the values already added until the next send
                        // resets it.
                        hidden();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    hidden();
                }
            });
        }

    }

    private void answerQuestion(String content) {
        // Repeats the send button's empty-text check, so content that reaches this method by the
        // upload path is also checked.
        if (TextUtils.isEmpty(content)) {
            show("解答的内容不能为空！");
            return;
        }
        // The body has the shape {"issueId": 42, "replyContent": "text", "replyImgs": ["a.jpg"]},
        // and it is passed through createParams before issueReply.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("issueId", questionId);
        jsonObject.addProperty("replyContent", content);
        jsonObject.add("replyImgs", imageJson);
        execute(getApi().issueReply(createParams(jsonObject)), new Callback<Object>(this) {
            @Override
            protected void onSuccess(Object res) {
                // After a successful reply, a message is shown and the activity closes.
                show("解答成功，审核通过后会自动发布");
                AnswerQuestionActivity.this.finish();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // On failure, both imageJson and the adapter's data are reset, so images must be
                // picked again before the next attempt.
                imageJson = new JsonArray();
                mUploadImageAdapter.setNewData(null);
            }
        });
    }
}
