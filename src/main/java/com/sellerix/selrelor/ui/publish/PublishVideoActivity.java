/*
 * Uploads a chosen local video in resumable chunks and then publishes it with a title, an intro
 * and a cover image. On start, a worker thread hashes the whole file, and the handler brings that
 * result back to the main thread. The code then runs three server calls in order.
 * uploadExistFullMd5 may return a stored copy's URL at once. If not, getRangeMd5 turns the count
 * of chunks the server already holds into a starting offset. upLoadFile then sends one 2 MB range
 * per request and starts the next one from its own success callback. offset, chunkLength,
 * allLength, isUploading and isPauseUpload carry the upload state between those callbacks and the
 * pause button. The title, intro, cover path and serialized material are saved under four
 * save_video_* preference keys as a draft, restored when started with isSave, and cleared on
 * discard or on a successful publish.
 */
package com.sellerix.selrelor.ui.publish;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.BottomSheetDialog;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.base.BaseNoMvpActivity;
import com.sellerix.selrelor.http.Callback;
import com.sellerix.selrelor.http.ProgressRequestBody;
import com.sellerix.selrelor.model.Material;
import com.sellerix.selrelor.model.event.VideoImageEvent;
import com.sellerix.selrelor.ui.login.LoginActivity;
import com.sellerix.selrelor.ui.view.dialog.CommentReplyDialog;
import com.sellerix.selrelor.ui.view.dialog.SaveNewsDialog;
import com.sellerix.selrelor.utils.GlideUtils;
import com.sellerix.selrelor.utils.JsonUtil;
import com.sellerix.selrelor.utils.Md5Util;
import com.sellerix.selrelor.utils.SPUtil;
import com.sellerix.selrelor.utils.StatusBarUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import butterknife.BindView;
import butterknife.OnClick;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description 发布视频
 */
public class PublishVideoActivity extends BaseNoMvpActivity {

    @BindView(R.id.ibLeft)
    ImageView mIbLeft;
    @BindView(R.id.tv_edit_image)
    TextView mTvEditImage;
    @BindView(R.id.iv_play)
    ImageView mIvPlay;
    @BindView(R.id.tv_progress)
    TextView mTvProgress;
    @BindView(R.id.iv_status)
    ImageView mIvStatus;
    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;
    @BindView(R.id.videoView)
    VideoView mVideoView;
    @BindView(R.id.iv_cov)
    ImageView mIvCov;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.ll_title)
    LinearLayout mLlTitle;
    @BindView(R.id.tv_intro)
    TextView mTvIntro;
    @BindView(R.id.ll_intro)
    LinearLayout mLlIntro;
    @BindView(R.id.bt_public)
    Button mBtPublic;
    private Material mMaterial;
    private File mFile;
    /**
     * Chunk size of 2 * 1024 * 1024 = 2,097,152 bytes; it is used both to size each request and to
     * turn the server's chunk count into a byte offset.
     */
    private long BLOCK_SIZE = 2 * 1024 * 1024;
    // history upload offset
    private long offset;
    // chunk length
    private long chunkLength;
    // video All length
    private long allLength;
    /**
     * Written by the worker thread in initView and read only after the MESSAGE_FULL_MD5 message
     * reaches the main thread, so the server calls never see it unset.
     */
    private String fileAllMd5;
    /**
     * True while a chunk request is in flight, so resuming from the status icon does not start a
     * second concurrent upload.
     */
    private boolean isUploading;
    /**
     * Set once the server returns the final video URL; together with a non-empty title it enables
     * the publish button in judgeButton.
     */
    private boolean isHasload;
    /**
     * Checked only after a chunk succeeds, so pausing lets the request in flight finish and just
     * stops the next one from starting.
     */
    private boolean isPauseUpload;
    /**
     * Any other message.what, such as the 0 left by Message.obtain in upLoadFile, is treated as a
     * progress update carrying a percent in arg1.
     */
    private int MESSAGE_FULL_MD5 = 1;
    /**
     * Cover URLs collected just before publicVideo runs and sent as the coverImages array.
     */
    private JsonArray imageJson = new JsonArray();
    private String videoUrl;
    /**
     * Both sheet dialogs are built on first use and then reused, so typed text survives closing
     * and reopening them.
     */
    private BottomSheetDialog bottomSheetDialog;
    private BottomSheetDialog bottomIntroDialog;
    /**
     * Local cover file path, taken from the draft or from VideoImageEvent; when set, it is
     * uploaded before publishing instead of using a video snapshot.
     */
    private String imagePath;
    private boolean isSave;
    private SaveNewsDialog mSaveNewsDialog;

    @Override
    protected void initParam() {

        // With isSave, the material comes from the JSON that onBackPressed stored under
        // save_video_path rather than from the intent parcelable.
        isSave = getIntent().getBooleanExtra("isSave", false);
        if (isSave) {
            String DraftsVideoString = SPUtil.getString(this, "save_video_path");
            mMaterial = JsonUtil.fromJson(DraftsVideoString, Material.class);
        } else {
            mMaterial = getIntent().getParcelableExtra("mMaterial");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_public_video;
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MESSAGE_FULL_MD5) {
                uploadExistFullMd5();
            } else {
                // A progress message can arrive after the views are gone, so the update is dropped
                // then.
                if (mProgressBar == null) {
                    return;
                }
                mProgressBar.setProgress(msg.arg1);
                mTvProgress.setText("上传中..." + msg.arg1 + "%");
            }
        }
    };

    @Override
    protected void initView() {
        StatusBarUtil.setLightMode1(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white), 0);
        // Draft fields are restored only when isSave is set and the stored value is non-empty,
        // because discarding and publishing both store empty strings.
        String save_video_title = SPUtil.getString(this, "save_video_title");
        if (isSave && !TextUtils.isEmpty(save_video_title)) {
            mTvTitle.setText(save_video_title);
        }
        String save_video_content = SPUtil.getString(this, "save_video_content");
        if (isSave && !TextUtils.isEmpty(save_video_content)) {
            mTvIntro.setText(save_video_content);
        }
        String save_video_IMAGE = SPUtil.getString(this, "save_video_IMAGE");
        if (isSave && !TextUtils.isEmpty(save_video_IMAGE)) {
            imagePath = save_video_IMAGE;
            GlideUtils.loadNoCache(this, save_video_IMAGE, mIvCov);
        }
        // Playback starts at once; on completion the cover, the play button and the edit-cover
        // link reappear.
        mVideoView.setVideoPath(mMaterial.getFilePath());
        mVideoView.start();
        mVideoView.setOnCompletionListener(mp -> {
            mIvCov.setVisibility(View.VISIBLE);
            mIvPlay.setVisibility(View.VISIBLE);
            mTvEditImage.setVisibility(View.VISIBLE);
        });
        // allLength is captured once and is the denominator for progress and the bound for every
        // range.
        mFile = new File(mMaterial.getFilePath());
        allLength = mFile.length();
        // A maximum of 100 matches the integer percent computed in upLoadFile.
        mProgressBar.setMax(100);
        //生成总的md5
        new Thread(() -> {
            // Hashing reads the whole file, so it runs off the main thread; the handler is copied
            // to a local so the null check and the send use the same reference even if onDestroy
            // clears the field meanwhile.
            fileAllMd5 = Md5Util.getFileMD5s(mMaterial.getFilePath());
            Handler handler = mHandler;
            if (handler != null) {
                handler.sendEmptyMessage(MESSAGE_FULL_MD5);
            }
            return;
        }).start();
    }

    /**
     * Wraps a plain string as a text/plain multipart part for the fields in upLoadFile.
     */
    public RequestBody convertToRequestBody(String param) {
        return RequestBody.create(MediaType.parse("text/plain"), param);
    }

    /**
     * Asks whether the server already holds a file with this hash: a non-empty reply is that
     * file's URL and skips the upload, while an empty reply or an error shows the pause/resume
     * icon and falls through to getRangeMd5.
     */
    private void uploadExistFullMd5() {
        JsonObject json = new JsonObject();
        json.addProperty("FullMd5", fileAllMd5);
        execute(getApi().uploadExistFullMd5(createParams(json)), new Callback<String>(this) {
            @Override
            protected void onSuccess(String bean) {
                if (!TextUtils.isEmpty(bean)) {
                    mTvProgress.setText("上传成功");
                    isHasload = true;
                    videoUrl = bean;
                    judgeButton();
                } else {
                    mIvStatus.setVisibility(View.VISIBLE);
                    getRangeMd5();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mIvStatus.setVisibility(View.VISIBLE);
                getRangeMd5();
            }
        });
    }

    /**
     * The reply lists one entry per chunk the server already has, so offset = BLOCK_SIZE × count;
     * for a 5,242,880-byte file with 2 entries, offset = 4,194,304 and the remaining 1,048,576
     * bytes become chunkLength. An empty list or an error leaves offset and chunkLength at 0, so
     * the upload starts from the beginning.
     */
    private void getRangeMd5() {
        JsonObject json = new JsonObject();
        json.addProperty("FullMd5", fileAllMd5);
        json.addProperty("name", mFile.getName());
        execute(getApi().uploadRangeMd5(createParams(json)), new Callback<ArrayList<String>>(this) {
            @Override
            protected void onSuccess(ArrayList<String> bean) {
                if (bean != null && bean.size() > 0) {
                    offset = BLOCK_SIZE * bean.size();
                    if ((allLength - offset) > BLOCK_SIZE) {
                        chunkLength = BLOCK_SIZE;
                    } else if ((allLength - offset) > 0) {
                        chunkLength = allLength - offset;
                    }
                }
                // The upload starts whether or not any earlier chunks were found.
                upLoadFile();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                upLoadFile();
            }
        });
    }

    /**
     * Sends the byte range [offset, offset + chunkLength) in one request; the success callback
     * advances the offset and calls this method again, so chunks go strictly one after another.
     */
    private void upLoadFile() {
        isUploading = true;
        // A chunkLength of 0 means no size has been chosen yet; a 1.5 MB file is then sent whole
        // in a single request, and anything larger starts with one 2 MB block.
        if (chunkLength == 0) {
            //文件小于2M
            if (mFile.length() < BLOCK_SIZE) {
                chunkLength = allLength;
            } else {
                chunkLength = BLOCK_SIZE;
            }
        }
        // The offset is frozen in a local so the progress lambda keeps the offset this request
        // started from, even after the field moves on.
        long uploadFileOffset = offset;
        ProgressRequestBody fileRequestBody = new ProgressRequestBody(MediaType.parse("application/octet-stream"), mFile, chunkLength, uploadFileOffset,
                uploadFileLength -> {
                    // Percent = (start offset + bytes sent) × 100 / allLength; for example,
                    // (2,097,152 + 1,048,576) × 100 / 5,242,880 = 60.
                    double index = (double) ((uploadFileOffset + uploadFileLength) * 100);
                    double length = (double) allLength;
                    Message mMessage = Message.obtain();
                    mMessage.arg1 = (int) (index * 1.0 / length);
                    // Progress goes through the handler so the views are touched only on the main
                    // thread, and nothing is sent once onDestroy has cleared mHandler.
                    Handler handler = mHandler;
                    if (handler != null) {
                        handler.sendMessage(mMessage);
                    }
                });

        Map<String, RequestBody> uploadMap = new HashMap<>();
        // The part name is the start offset plus .mp4, and Range is "start-end" with end = offset
        // + chunkLength, such as "0-2097152" for the first block.
        uploadMap.put("Name", convertToRequestBody(offset + ".mp4"));
        uploadMap.put("fileType", convertToRequestBody("video/mp4"));
        uploadMap.put("FullMd5", convertToRequestBody(fileAllMd5));
        uploadMap.put("FullLenght", convertToRequestBody(String.valueOf(allLength)));
        uploadMap.put("Range", convertToRequestBody(offset + "-" + (offset + chunkLength)));
        MultipartBody.Part file = MultipartBody.Part.createFormData("file", mFile.getName(), fileRequestBody);
        //上传文件
        execute(getApi().uploadRange(file, uploadMap), new Callback<String>(this) {
            @Override
            protected void onSuccess(String bean) {
                isUploading = false;
                // A non-empty reply means the server has assembled the whole file and returned its
                // URL; an empty reply means only this chunk was accepted.
                if (!TextUtils.isEmpty(bean)) {
                    isHasload = true;
                    mTvProgress.setText("上传成功");
                    mIvStatus.setVisibility(View.GONE);
                    videoUrl = bean;
                    offset = 0;
                    judgeButton();
                } else {
                    // Moves to the next range, shrinking the last chunk to the remainder: with
                    // 5,242,880 bytes, after two blocks the offset is 4,194,304 and the last chunk
                    // is 1,048,576 bytes.
                    offset = offset + chunkLength;
                    if ((allLength - offset) > BLOCK_SIZE) {
                        chunkLength = BLOCK_SIZE;
                    } else if ((allLength - offset) > 0) {
                        chunkLength = allLength - offset;
                    }
                    // If paused, offset and chunkLength stay ready, and resuming from the status
                    // icon calls upLoadFile again with them.
                    if (!isPauseUpload) {
                        upLoadFile();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A failed chunk leaves offset and chunkLength unchanged, so pausing and then
                // resuming from the status icon retries the same range.
                isUploading = false;
            }
        });
    }

    /**
     * 显示编辑简介Dialog
     */
    private void showIntroDialog() {

        // The intro may be empty; it is only trimmed and copied to the intro view, and the publish
        // button state does not depend on it.
        if (bottomIntroDialog == null) {
            View bottomLayout = View.inflate(this, R.layout.dialog_video_input, null);
            EditText et_content = bottomLayout.findViewById(R.id.et_content);
            TextView tv_tip = bottomLayout.findViewById(R.id.tv_tip);
            TextView tv_send = bottomLayout.findViewById(R.id.tv_send);
            tv_tip.setText("请输入0~400个字");
            // Caps input at 400 characters, matching the hint shown above.
            et_content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(400) {
            }});
            tv_send.setOnClickListener(v -> {
                String input = et_content.getText().toString().trim();
                mTvIntro.setText(input);
                bottomIntroDialog.dismiss();
            });
            bottomIntroDialog = new CommentReplyDialog(this, R.style.AppBottomSheetDialogTheme);
            bottomIntroDialog.setContentView(bottomLayout);
            bottomIntroDialog.show();
            et_content.setFocusableInTouchMode(true);
            et_content.requestFocus();
        } else {
            bottomIntroDialog.show();
        }
    }

    /**
     * 显示编辑标题Dialog
     */
    private void showSheetDialog() {

        // A title is accepted only if it is non-empty and at least 5 characters after trimming,
        // and only when the base activity's userId is not 0; otherwise the login screen opens and
        // the dialog stays.
        if (bottomSheetDialog == null) {
            View bottomLayout = View.inflate(this, R.layout.dialog_video_input, null);
            EditText et_content = bottomLayout.findViewById(R.id.et_content);
            TextView tv_send = bottomLayout.findViewById(R.id.tv_send);
            tv_send.setOnClickListener(v -> {
                String input = et_content.getText().toString().trim();
                if (input.isEmpty()) {
                    show("标题不能为空！");
                    return;
                } else if (input.length() < 5) {
                    show("标题长度太小！");
                    return;
                } else if (userId == 0) {
                    startActivity(LoginActivity.class);
                    return;
                }
                mTvTitle.setText(input);
                bottomSheetDialog.dismiss();
                // A new title may be the last missing condition for publishing, so the button
                // state is rechecked.
                judgeButton();
            });

            bottomSheetDialog = new CommentReplyDialog(this, R.style.AppBottomSheetDialogTheme);

            bottomSheetDialog.setContentView(bottomLayout);
            bottomSheetDialog.show();
            et_content.setFocusableInTouchMode(true);
            et_content.requestFocus();
        } else {
            bottomSheetDialog.show();
        }
    }

    /**
     * The button is enabled only when the upload has produced a URL and a title is present, and
     * its background is swapped to match.
     */
    private void judgeButton() {

        if (isHasload && !TextUtils.isEmpty(mTvTitle.getText().toString())) {
            mBtPublic.setBackgroundResource(R.drawable.shape_main_48);
            mBtPublic.setEnabled(true);
        } else {
            mBtPublic.setBackgroundResource(R.drawable.shape_main_press_48);
            mBtPublic.setEnabled(false);
        }


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending MD5 and progress messages are dropped, and nulling the field makes the worker
        // thread and the progress callback skip sending.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    @OnClick({R.id.ibLeft, R.id.bt_public, R.id.ll_intro, R.id.ll_title, R.id.rl_video, R.id.tv_edit_image, R.id.iv_play, R.id.iv_status})
    public void onViewClicked(View view) {

        switch (view.getId()) {
            case R.id.ibLeft:
                onBackPressed();
                break;
            case R.id.ll_title:
                showSheetDialog();
                break;
            case R.id.ll_intro:
                showIntroDialog();
                break;
            case R.id.rl_video:
                // Tapping the video pauses it and shows the overlay; iv_play reverses this.
                mVideoView.pause();
                mIvPlay.setVisibility(View.VISIBLE);
                mTvEditImage.setVisibility(View.VISIBLE);
                mIvCov.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_edit_image:
                // The new cover comes back as a VideoImageEvent handled by onNotifyIamge.
                Intent intent = new Intent(this, SelectVideoImageActivity.class);
                intent.putExtra("mMaterial", mMaterial);
                startActivity(intent);
                break;
            case R.id.iv_play:
                mIvPlay.setVisibility(View.GONE);
                mTvEditImage.setVisibility(View.GONE);
                mIvCov.setVisibility(View.GONE);
                mVideoView.start();
                break;
            case R.id.iv_status:
                // The icon shows the action available next; resuming restarts the upload only when
                // no chunk is in flight.
                if (!isPauseUpload) {
                    mIvStatus.setImageResource(R.mipmap.ic_play_gray);
                    isPauseUpload = true;
                } else {
                    mIvStatus.setImageResource(R.mipmap.ic_pause_gray);
                    isPauseUpload = false;
                    if (!isUploading) {
                        upLoadFile();
                    }
                }
                break;
            case R.id.bt_public:
                // Publishing needs both a trimmed title and the uploaded video's URL.
                if (TextUtils.isEmpty(mTvTitle.getText().toString().trim())) {
                    show("请输入标题");
                    return;
                }
                if (TextUtils.isEmpty(videoUrl)) {
                    show("请先上传完视频");
                    return;
                }
                // A chosen cover is uploaded first, and publicVideo runs from that upload's
                // callback; otherwise the cover is the video URL with a snapshot query (frame at
                // t_1000, jpg, 750×420).
                if (!TextUtils.isEmpty(imagePath)) {
                    uploadCoverImage(new File(imagePath));
                } else {
                    String imaUrl = videoUrl + "?x-oss-process=video/snapshot,t_1000,f_jpg,w_750,h_420,m_fast";
                    imageJson.add(imaUrl);
                    publicVideo();
                }
                break;
            default:
        }
    }

    /**
     * Delivered on the main thread; the path is shown at once and kept for the upload at publish
     * time and for the draft.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyIamge(VideoImageEvent event) {
        imagePath = event.path;
        GlideUtils.loadNoCache(this, event.path, mIvCov);
    }

    /**
     * 退出提示
     */
    @Override
    public void onBackPressed() {
        // The dialog is built once; tag 1 saves the draft and closes, tag 2 clears all four draft
        // keys and closes, and any other tag does nothing here.
        if (mSaveNewsDialog == null) {
            mSaveNewsDialog = new SaveNewsDialog(this, (v) -> {
                if ((int) v.getTag() == 1) {
                    //保存草稿
                    SPUtil.put(this, "save_video_content", mTvIntro.getText().toString().trim());
                    // The material is stored as JSON so initParam can rebuild it when the screen
                    // is started again with isSave.
                    SPUtil.put(this, "save_video_path", JsonUtil.toString(mMaterial));
                    SPUtil.put(this, "save_video_title", mTvTitle.getText().toString().trim());
                    // An empty string stands for no cover, because initView skips empty values.
                    if (imagePath != null) {
                        SPUtil.put(this, "save_video_IMAGE", imagePath);
                    } else {
                        SPUtil.put(this, "save_video_IMAGE", "");
                    }
                    finish();
                } else if ((int) v.getTag() == 2) {
                    //退出
                    SPUtil.put(this, "save_video_content", "");
                    SPUtil.put(this, "save_video_path", "");
                    SPUtil.put(this, "save_video_title", "");
                    SPUtil.put(this, "save_video_IMAGE", "");
                    finish();
                }
            });
        }
        mSaveNewsDialog.show();
    }


    /**
     * Sends the cover as image/jpg; a non-null URL is added to imageJson and publishing continues,
     * while a null reply or an error calls the base activity's hidden() and stops.
     */
    private void uploadCoverImage(File file) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpg"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
        execute(getApi().uploadImage(body), new Callback<String>(this, Callback.Type.LOADING_NO) {
            @Override
            protected void onSuccess(String bean) {
                if (bean != null) {
                    imageJson.add(bean);
                    publicVideo();
                } else {
                    PublishVideoActivity.this.hidden();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                PublishVideoActivity.this.hidden();
            }
        });
    }

    /**
     * The button stays unclickable until the request completes; duration is whole seconds from the
     * player's milliseconds (61,500 ms gives 61), and id 0 is sent with the publish request.
     */
    private void publicVideo() {
        mBtPublic.setClickable(false);
        String traceTitle = mTvTitle.getText().toString().trim();
        String videoContent = mTvIntro.getText().toString().trim();
        JsonObject json = new JsonObject();
        json.add("coverImages", imageJson);
        json.addProperty("name", traceTitle);
        json.addProperty("content", videoContent);
        json.addProperty("videoPath", videoUrl);
        json.addProperty("duration", mVideoView.getDuration() / 1000);
        json.addProperty("id", 0);

        execute(getApi().publishVideo(createParams(json)), new Callback<Object>(this) {
            @Override
            protected void onSuccess(Object bean) {
                // On success the draft keys are cleared so a later draft restore finds nothing,
                // and RESULT_OK is returned to the caller.
                PublishVideoActivity.this.show("审核中，审核通过后发布");
                SPUtil.put(PublishVideoActivity.this, "save_video_content", "");
                SPUtil.put(PublishVideoActivity.this, "save_video_path", "");
                SPUtil.put(PublishVideoActivity.this, "save_video_title", "");
                SPUtil.put(PublishVideoActivity.this, "save_video_IMAGE", "");
                PublishVideoActivity.this.setResult(RESULT_OK);
                PublishVideoActivity.this.finish();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                mBtPublic.setClickable(true);
            }
        });

    }
}
