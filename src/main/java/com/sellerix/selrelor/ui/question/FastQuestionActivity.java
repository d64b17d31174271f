/*
 * Lets a user write a question with a category, an optional video and up to five images, then
 * submits it to the server. The issueType extra sets the mode: 1 submits directly, 2 passes the
 * draft on to SearchExpertsActivity, and 3 targets the expert passed in and offers only that
 * expert's areas as categories. On submit, applyQuestionInfo validates the input. The video then
 * goes up in chunks through upLoadFile, each image goes up through uploadCoverImage, and
 * createQuestion posts once every expected URL has arrived in imageJson. isQuestion blocks a
 * second submit until the post finishes or an upload fails.
 */
package com.sellerix.selrelor.ui.question;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.base.BaseNoMvpActivity;
import com.sellerix.selrelor.http.Callback;
import com.sellerix.selrelor.http.ProgressRequestBody;
import com.sellerix.selrelor.model.question.ExpertsInfo;
import com.sellerix.selrelor.model.question.QuestionCategoryInfo;
import com.sellerix.selrelor.ui.adapter.UploadImageAdapter;
import com.sellerix.selrelor.ui.login.LoginActivity;
import com.sellerix.selrelor.ui.question.adapter.ClassifyGridTextAdapter;
import com.sellerix.selrelor.ui.view.dialog.BaseDialog;
import com.sellerix.selrelor.utils.Md5Util;
import com.sellerix.selrelor.utils.StatusBarUtil;
import com.sellerix.selrelor.utils.ToastUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.selrelor.svideo.record.RecordVideoActivity;
import com.selrelor.svideo.record.bean.PublicSVideoBus;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import butterknife.BindView;
import butterknife.OnClick;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FastQuestionActivity extends BaseNoMvpActivity {

    @BindView(R.id.ibLeft)
    ImageView mIbLeft;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_right)
    TextView mTvRight;
    @BindView(R.id.divier)
    ImageView mDivier;
    @BindView(R.id.ll_head)
    LinearLayout mLlHead;
    @BindView(R.id.et_content)
    EditText mEtContent;
    @BindView(R.id.tv_question_type)
    TextView mTvQuestionType;
    @BindView(R.id.ll_select_type1)
    LinearLayout mLlSelectType1;
    @BindView(R.id.rv_select_type)
    RecyclerView mRvSelectType;
    @BindView(R.id.rv_cover_image)
    RecyclerView mRvCoverImage;
    @BindView(R.id.ll_select_type)
    LinearLayout mLlSelectType;

    /**
     * Holds the media slots: index 0 is the video slot, holding either the add-video placeholder
     * or a recorded video. Picked images follow it, then an add-image placeholder while there is
     * still room. The upload counting depends on this layout.
     */
    private UploadImageAdapter mUploadImageAdapter;
    /**
     * Gets the video URL first when there is a video, then one URL per image in the order the
     * responses arrive. Its size decides when createQuestion runs.
     */
    private JsonArray imageJson = new JsonArray();    //上传之后获取的图片数据
    //分片大小
    private long BLOCK_SIZE = 1024 * 1024 * 2;
    /**
     * 0 means no category is chosen yet, and applyQuestionInfo refuses to submit in that case.
     */
    private int qaCategoryId;
    /**
     * Byte position of the next chunk within mFile; it is reset to 0 once the server returns the
     * video URL.
     */
    private long offset;
    private File mFile;
    /**
     * 0 before the first chunk, which makes upLoadFile pick the first size; it is recalculated
     * after each partial response.
     */
    private long chunkLength;
    /**
     * MD5 of the whole video, sent with every chunk as FullMd5.
     */
    private String fileAllMd5;
    private String videoUrl;
    private long allLength;
    /**
     * Type 3 is sent to the server as 2 in createQuestion.
     */
    private int issueType;//1快速提问 2选择专家 3我的专家提问
    private boolean isQuestion;
    /**
     * Only read for type 3; when it is set, createQuestion adds the expert's userId.
     */
    private ExpertsInfo mExpertsInfo;
    private ClassifyGridTextAdapter mClassifyGridTextAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fast_question;
    }

    protected RxPermissions mRxPermissions;

    @Override
    protected void initParam() {
        // Falls back to 1 (direct question) when the extra is missing.
        issueType = getIntent().getIntExtra("issueType", 1);
        if (issueType == 3) {
            mExpertsInfo = getIntent().getParcelableExtra("experts");
        }
    }

    public String[] permissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public String[] recordPermissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
    };

    @Override
    protected void initView() {
        mLlHead.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
        StatusBarUtil.setLightMode(this);
        //初始化rxpermission
        mRxPermissions = new RxPermissions(this);
        // In type 2 the right button becomes a next step: applyQuestionInfo opens the expert
        // search instead of posting.
        if (issueType == 2) {
            mTvRight.setText("下一步");
            mTvTitle.setText("发起提问");
        } else if (issueType == 3) {
            // Type 3 hides the category picker row and shows a three-column grid of the expert's
            // areas. It needs mExpertsInfo to be non-null.
            mLlSelectType1.setVisibility(View.VISIBLE);
            mLlSelectType.setVisibility(View.GONE);
            mRvSelectType.setVisibility(View.VISIBLE);
            mRvSelectType.setLayoutManager(new GridLayoutManager(this, 3));
            getExpertSpecialArea(mExpertsInfo.getUserId());
        }
        //初始化图片
        mRvCoverImage.setLayoutManager(new GridLayoutManager(this, 3));
        mUploadImageAdapter = new UploadImageAdapter();
        mUploadImageAdapter.bindToRecyclerView(mRvCoverImage);
        mUploadImageAdapter.addData(new LocalMedia(true, 2));//设置第一个为添加视频
        mUploadImageAdapter.addData(new LocalMedia(true, 1));//设置第二个为添加图片

        // A tap on iv_content opens either the recorder for slot 0 or the gallery for the image
        // placeholder; any other child view deletes the entry at that position.
        mUploadImageAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.iv_content) {
                if (mUploadImageAdapter.getData().get(position).getUpType() == 2) {
                    // A zero userId sends the user to login instead of the recorder.
                    if (userId == 0) {
                        startActivity(LoginActivity.class);
                    } else {
                        // Camera and audio are requested only when one of them is missing. The
                        // recorder is started with type 2, the value publicSVideoBus checks for
                        // when the video comes back.
                        if (lacksRecordPermissions(this)) {
                            mRxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                                    .subscribe(aBoolean -> {
                                        if (aBoolean) {
                                            Intent intent2 = new Intent(this, RecordVideoActivity.class);
                                            intent2.putExtra("type", 2);
                                            startActivity(intent2);
                                        }
                                    });
                        } else {
                            Intent intent = new Intent(this, RecordVideoActivity.class);
                            intent.putExtra("type", 2);
                            startActivity(intent);
                        }
                    }
                } else if (lacksPermissions(this)) {
                    new BaseDialog.Builder(this)
                            .setMessage("需要存储权限用于添加图片来快速提问")
                            .setPositiveButton("确定", (dialog, which) -> {
                                //申请权限
                                mRxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                        .subscribe(aBoolean -> {
                                            if (!aBoolean) {
                                                ToastUtils.toast("没有读写权限");
                                            } else {
                                                // maxSelectNum is 7 minus the current size, so the
                                                // image count never passes five. From the initial
                                                // [video slot, placeholder] this is 7 - 2 = 5; with
                                                // two images added (size 4) it is 3.
                                                PictureSelector.create(FastQuestionActivity.this)
                                                        .openGallery(PictureMimeType.ofImage())
                                                        .compress(true)//是否压缩
                                                        .minimumCompressSize(100)// 小于100kb的图片不压缩
                                                        .maxSelectNum(7 - mUploadImageAdapter.getData().size())
                                                        .imageSpanCount(3)
                                                        .enableCrop(false)
                                                        .freeStyleCropEnabled(false)
                                                        .withAspectRatio(1, 1)
                                                        .synOrAsy(false)
                                                        .forResult(200);
                                            }
                                        });
                                // The dialog closes as soon as the permission request has been
                                // started; the gallery opens later, from the subscriber.
                                dialog.dismiss();
                            }).setNegativeButton("取消", (s, which) -> s.dismiss())
                            .create().show();
                } else {
                    mRxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .subscribe(aBoolean -> {
                                if (!aBoolean) {
                                    ToastUtils.toast("没有读写权限");
                                } else {
                                    PictureSelector.create(this)
                                            .openGallery(PictureMimeType.ofImage())
                                            .compress(true)//是否压缩
                                            .minimumCompressSize(100)// 小于100kb的图片不压缩
                                            .maxSelectNum(7 - mUploadImageAdapter.getData().size())
                                            .imageSpanCount(3)
                                            .enableCrop(false)
                                            .freeStyleCropEnabled(false)
                                            .withAspectRatio(1, 1)
                                            .synOrAsy(false)
                                            .forResult(200);
                                }
                            });
                }
            } else {
                //删除
                if (position == 0) {
                    // Deleting the video puts the add-video placeholder back, so index 0 stays
                    // reserved for the video.
                    mUploadImageAdapter.getData().remove(position);
                    mUploadImageAdapter.getData().add(0, new LocalMedia(true, 2));//设置第一个为添加视频
                    mUploadImageAdapter.notifyDataSetChanged();
                } else {
                    mUploadImageAdapter.getData().remove(position);
                    // Restores the add-image placeholder when a full list shrinks. For example,
                    // six entries with five images, minus one, leaves five entries with a real
                    // image at index 4, so a placeholder is appended.
                    if (mUploadImageAdapter.getData().size() == 5 && !mUploadImageAdapter.getData().get(4).isAdd()) {
                        mUploadImageAdapter.getData().add(new LocalMedia(true, 1));
                    }
                    mUploadImageAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Loads the expert's areas into the grid. Tapping one clears the previous selection tracked in
     * mCuurentChildrenBean, marks the tapped item and takes its id as qaCategoryId, so only one
     * area is selected at a time.
     */
    private void getExpertSpecialArea(long userId) {
        execute(getApi().getExpertSpecialArea(userId), new Callback<ArrayList<QuestionCategoryInfo.ChildrenBeanX.ChildrenBean>>(this) {

            @Override
            protected void onSuccess(ArrayList<QuestionCategoryInfo.ChildrenBeanX.ChildrenBean> childrenBeans) {
                mClassifyGridTextAdapter = new ClassifyGridTextAdapter(childrenBeans);
                mClassifyGridTextAdapter.bindToRecyclerView(mRvSelectType);
                mClassifyGridTextAdapter.setOnItemClickListener((adapter, view, position) -> {
                    if (mClassifyGridTextAdapter.mCuurentChildrenBean != null)
                        mClassifyGridTextAdapter.mCuurentChildrenBean.setSelect(false);
                    mClassifyGridTextAdapter.getData().get(position).setSelect(true);
                    mClassifyGridTextAdapter.mCuurentChildrenBean = mClassifyGridTextAdapter.getData().get(position);
                    mClassifyGridTextAdapter.notifyDataSetChanged();
                    qaCategoryId = mClassifyGridTextAdapter.getData().get(position).getId();
                });
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void publicSVideoBus(PublicSVideoBus publicSVideoBus) {
        // Type 2 matches the extra the recorder was started with from this screen.
        if (publicSVideoBus.type == 2) {
            LocalMedia localMedia = new LocalMedia();
            localMedia.setCompressPath(publicSVideoBus.path);
            localMedia.setUpType(2);
            // Replaces slot 0 whether it held the placeholder or an earlier video, so there is
            // never more than one video.
            mUploadImageAdapter.getData().set(0, localMedia);
            mUploadImageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Uploads one chunk of mFile from offset, then calls itself until the server returns a URL.
     * For example, a 5,242,880-byte file is sent as 2,097,152 bytes at 0, 2,097,152 bytes at
     * 2,097,152, and 1,048,576 bytes at 4,194,304. applyQuestionInfo must first set mFile,
     * fileAllMd5 and allLength.
     */
    private void upLoadFile() {
        //        初始chunk大小
        if (chunkLength == 0) {
            // A file smaller than one block goes up as a single chunk covering the whole file.
            if (mFile.length() < BLOCK_SIZE) {
                chunkLength = allLength;
            } else {
                chunkLength = BLOCK_SIZE;
            }
        }
        ProgressRequestBody requestFile = new ProgressRequestBody(MediaType.parse("application/octet-stream"), mFile, chunkLength,
                offset, progress -> {
        });
        Map<String, RequestBody> params = new HashMap<>();
        params.put("Name", convertToRequestBody(offset + ".mp4"));
        params.put("fileType", convertToRequestBody("video/mp4"));
        params.put("FullMd5", convertToRequestBody(fileAllMd5));
        params.put("FullLenght", convertToRequestBody(allLength + ""));
        // Sent as start-end byte positions, e.g. "2097152-4194304" for the second 2 MiB chunk.
        params.put("Range", convertToRequestBody(offset + "-" + (offset + chunkLength)));
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", mFile.getName(), requestFile);
        execute(getApi().uploadRange(body, params), new Callback<String>(this, Callback.Type.LOADING_NO) {
            @Override
            protected void onSuccess(String s) {
                // A non-empty reply is the URL of the finished video; an empty reply asks for the
                // next chunk.
                if (!TextUtils.isEmpty(s)) {
                    //上传完成
                    videoUrl = s;
                    offset = 0;
                    imageJson.add(videoUrl);
                    // Size 2 is the video plus the image placeholder, meaning there are no images,
                    // so the question can be posted at once.
                    if (mUploadImageAdapter.getData().size() == 2) {
                        createQuestion();
                    } else {
                        for (int i = 1; i < mUploadImageAdapter.getData().size(); i++) {
                            if (!mUploadImageAdapter.getData().get(i).isAdd()) {
                                uploadCoverImage(new File(mUploadImageAdapter.getData().get(i).getCompressPath()));
                            }
                        }
                    }
                } else {
                    //未上传完成
                    offset += chunkLength;
                    // Uses a full block while more than one block remains, otherwise the remaining
                    // bytes; 5,242,880 - 4,194,304 = 1,048,576 gives the last chunk.
                    if (allLength - offset > BLOCK_SIZE) {
                        chunkLength = BLOCK_SIZE;
                    } else if (allLength - offset > 0) {
                        chunkLength = allLength - offset;
                    }
                    upLoadFile();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hidden();
                // Clearing the flag lets the user submit again after a failed chunk.
                isQuestion = false;
            }
        });
    }

    /**
     * Wraps a plain value as a text/plain part for the multipart params map.
     */
    public RequestBody convertToRequestBody(String param) {
        return RequestBody.create(MediaType.parse("text/plain"), param);
    }

    @OnClick({R.id.ibLeft, R.id.tv_right, R.id.ll_select_type})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ibLeft:
                finish();
                break;
            case R.id.ll_select_type:
                startActivity(QuestionCategorySelectActivity.class, 300);//选择分类
                break;
            case R.id.tv_right:
                applyQuestionInfo();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gallery result: the trailing image placeholder is dropped, the picks are appended, and
        // the placeholder is re-added only if the list is still under six. For example, [video
        // slot, placeholder] plus 3 picks gives 4 entries, then 5 with the placeholder; plus 5
        // picks gives 6 with no placeholder.
        if (requestCode == 200 && resultCode == RESULT_OK && data != null) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            mUploadImageAdapter.remove(mUploadImageAdapter.getData().size() - 1);
            mUploadImageAdapter.addData(selectList);
            if (mUploadImageAdapter.getData().size() < 6) {
                mUploadImageAdapter.addData(new LocalMedia(true, 1));
            }
        }
        // Category picked in QuestionCategorySelectActivity, started with request code 300.
        if (requestCode == 300 && resultCode == RESULT_OK && data != null) {
            qaCategoryId = data.getIntExtra("qaCategoryId", 0);
            String qaCategoryName = data.getStringExtra("qaCategoryName");
            mTvQuestionType.setText(qaCategoryName);
        }
        // 500 comes back from SearchExpertsActivity in type 2; a successful result closes this
        // screen too.
        if (requestCode == 500 && resultCode == RESULT_OK) {
            finish();
        }
    }

    /**
     * 提交申请
     */
    private void applyQuestionInfo() {
        // The checks run in order (category, non-empty text, at least 10 characters after
        // trimming), and each shows its own message.
        if (qaCategoryId == 0) {
            show("请选择问题类别");
            return;
        }
        String s = mEtContent.getText().toString().trim();
        if (TextUtils.isEmpty(s)) {
            show("请输入问题内容");
            return;
        }
        if (s.length() < 10) {
            show("输入问题内容必须10个字以上");
            return;
        }
        if (issueType == 2) {
            Intent intent = new Intent(this, SearchExpertsActivity.class);
            intent.putExtra("content", s);
            intent.putExtra("qaCategoryId", qaCategoryId);
            intent.putExtra("qaCategoryName", mTvQuestionType.getText().toString());
            // Passes the whole slot list, placeholders included.
            intent.putParcelableArrayListExtra("imgs", (ArrayList<LocalMedia>) mUploadImageAdapter.getData());
            startActivityForResult(intent, 500);
        } else {
            // Blocks a second tap while uploads or the post are still running.
            if (isQuestion) {
                show("请勿重复提交");
                return;
            }
            isQuestion = true;
            // Starts a fresh list so a retry doesn't carry URLs from an earlier attempt that
            // failed.
            imageJson = new JsonArray();
            int imgSize = mUploadImageAdapter.getData().size();
            // No video and only the image placeholder: there is nothing to upload.
            if (mUploadImageAdapter.getData().get(0).isAdd() && imgSize == 2) {
                //没有视频和图片
                createQuestion();
            } else if (!mUploadImageAdapter.getData().get(0).isAdd()) {
                // A real video in slot 0 is uploaded first; the images follow from upLoadFile once
                // the video URL arrives.
                mFile = new File(mUploadImageAdapter.getData().get(0).getCompressPath());
                fileAllMd5 = Md5Util.getFileMD5s(mUploadImageAdapter.getData().get(0).getCompressPath());
                allLength = mFile.length();
                loadingDialog();
                upLoadFile();
            } else {
                // No video: each non-placeholder image is uploaded, starting after slot 0.
                for (int i = 1; i < imgSize; i++) {
                    if (!mUploadImageAdapter.getData().get(i).isAdd()) {
                        uploadCoverImage(new File(mUploadImageAdapter.getData().get(i).getCompressPath()));
                    }
                }
            }
        }
    }

    /**
     * Uploads one image and adds its URL to imageJson. Several calls run per submit, and only the
     * response that completes the expected count triggers createQuestion.
     */
    private void uploadCoverImage(File file) {
        RequestBody body = RequestBody.create(MediaType.parse("image/jpg"), file);
        MultipartBody.Part fileUpload = MultipartBody.Part.createFormData("file", file.getName(), body);
        execute(getApi().uploadImage(fileUpload), new Callback<String>(this) {

            @Override
            protected void onSuccess(String s) {
                // A null reply counts as a failure and re-enables submission.
                if (s != null) {
                    imageJson.add(s);
                    // With 6 items the list may be the video slot plus five images with no
                    // placeholder, or the video slot, four images and a placeholder. So the
                    // expected count is 4, 5 or 6, depending on whether slot 0 holds a real video
                    // and whether the last item is a placeholder.
                    if (mUploadImageAdapter.getData().size() == 6) {
                        if (imageJson.size() == 5 && mUploadImageAdapter.getData().get(0).isAdd() && !mUploadImageAdapter.getData().get(5).isAdd()) {
                            createQuestion();
                        } else if (imageJson.size() == 6 && !mUploadImageAdapter.getData().get(0).isAdd()) {
                            createQuestion();
                        } else if (imageJson.size() == 4 && mUploadImageAdapter.getData().get(0).isAdd() && mUploadImageAdapter.getData().get(5).isAdd()) {
                            createQuestion();
                        } else if (imageJson.size() == 5 && !mUploadImageAdapter.getData().get(0).isAdd() && mUploadImageAdapter.getData().get(5).isAdd()) {
                            createQuestion();
                        }
                    } else {
                        // Below six entries the last one is the image placeholder. With slot 0
                        // empty the expected count is size - 2, e.g. [placeholder, img, img,
                        // placeholder] needs 2. With a video it is size - 1, because the video URL
                        // also sits in imageJson, e.g. [video, img, img, placeholder] needs 3.
                        if (mUploadImageAdapter.getData().get(0).isAdd() && imageJson.size() == mUploadImageAdapter.getData().size() - 2) {
                            createQuestion();
                        } else if (!mUploadImageAdapter.getData().get(0).isAdd() && imageJson.size() == mUploadImageAdapter.getData().size() - 1) {
                            createQuestion();
                        }
                    }
                } else {
                    isQuestion = false;
                    hidden();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                isQuestion = false;
                hidden();
            }
        });
    }

    /**
     * 开始提问
     */
    private void createQuestion() {
        // Posts the trimmed text, the category and all collected URLs; a success dialog that can't
        // be cancelled closes the screen on confirm.
        String content = mEtContent.getText().toString().trim();
        JsonObject params = new JsonObject();
        params.add("issueImgs", imageJson);
        params.addProperty("qaCategoryId", qaCategoryId);
        params.addProperty("content", content);
        // Type 3, a question to one of the user's own experts, is posted with issueType 2.
        if (issueType == 3) {
            params.addProperty("issueType", 2);
        } else {
            params.addProperty("issueType", issueType);
        }
        if (mExpertsInfo != null) {
            params.addProperty("userId", mExpertsInfo.getUserId());
        }
        execute(getApi().createQuestion(createParams(params)), new Callback<Object>(this) {

            @Override
            protected void onSuccess(Object data) {
                isQuestion = false;
                new BaseDialog.Builder(FastQuestionActivity.this)
                        .setTitle("提交成功")
                        .setMessage("审核通过后将由专家为您解答")
                        .setPositiveButton("确定", (dialog, which) -> {
                            dialog.dismiss();
                            FastQuestionActivity.this.finish();
                        }).setCancelable(false).create().show();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                isQuestion = false;
            }
        });
    }


    /**
     * Returns true as soon as either storage permission is denied.
     */
    public boolean lacksPermissions(Context context) {
        for (String permission : permissions) {
            if (lacksPermission(context, permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true as soon as either camera or audio permission is denied.
     */
    public boolean lacksRecordPermissions(Context context) {
        for (String permission : recordPermissions) {
            if (lacksPermission(context, permission)) {
                return true;
            }
        }
        return false;
    }

    private static boolean lacksPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED;
    }
}
