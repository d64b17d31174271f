/*
 * Shows a question the user has drafted (its text, category tag and the media passed in by intent)
 * above a list of experts for that category, and submits the question to the experts the user
 * picks. initParam reads the extras and initView builds the header and loads the experts. Tapping
 * the right title button uploads the media and then calls createQuestion. Every upload callback
 * adds a URL to imageJson, and createQuestion runs once the URL count equals the media count.
 * isQuestion is set for the whole submission and cleared on error or on success.
 */
package com.sellerix.selrelor.ui.question;

import android.app.Dialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ctetin.expandabletextviewlibrary.ExpandableTextView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.base.BaseNoMvpActivity;
import com.sellerix.selrelor.http.Callback;
import com.sellerix.selrelor.http.ProgressRequestBody;
import com.sellerix.selrelor.model.question.ExpertsAllInfo;
import com.sellerix.selrelor.ui.question.adapter.QuestionImageAdapter;
import com.sellerix.selrelor.ui.question.adapter.SearchExpertsAdapter;
import com.sellerix.selrelor.ui.view.CircleImageView;
import com.sellerix.selrelor.ui.view.EmptyView3;
import com.sellerix.selrelor.ui.view.dialog.BaseDialog;
import com.sellerix.selrelor.ui.view.qmui.QMUIRoundButton;
import com.sellerix.selrelor.utils.GlideUtils;
import com.sellerix.selrelor.utils.Md5Util;
import com.sellerix.selrelor.utils.SPUtil;
import com.sellerix.selrelor.utils.StatusBarUtil;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import butterknife.BindView;
import butterknife.OnClick;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class SearchExpertsActivity extends BaseNoMvpActivity {
    private CircleImageView civ_head;
    private TextView tv_nickname;

    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.rv_experts)
    RecyclerView mRvExperts;
    private ImageView iv_play;
    private RelativeLayout rl_one_image;
    @BindView(R.id.ibLeft)
    ImageView mIbLeft;
    @BindView(R.id.divier)
    ImageView mDivier;
    @BindView(R.id.ll_head)
    LinearLayout mLlHead;
    @BindView(R.id.tv_right)
    TextView mTvRight;
    /**
     * Sent as skipCount; nothing here changes it, so only the first page of 15 experts is
     * requested.
     */
    private int mSkipCount = 0;
    private SearchExpertsAdapter mSearchExpertsAdapter;
    private int qaCategoryId;
    private String content;
    private ArrayList<LocalMedia> imgs1;
    private String questionTag;
    private ArrayList<LocalMedia> imgs;
    private boolean isQuestion;
    /**
     * Collects uploaded URLs in the order the responses arrive. Its size, compared with
     * imgs.size(), is how the code knows every upload is done.
     */
    private JsonArray imageJson = new JsonArray();
    private File mFile;
    private String fileAllMd5;
    /**
     * Byte position where the next video chunk starts; it moves forward by chunkLength after each
     * chunk the server accepts.
     */
    private long offset;
    private long allLength;
    /**
     * 定义文件分段上传，分段大小 2MB
     */
    private long BLOCK_SIZE = 2 * 1024 * 1024;

    /**
     * Zero means chunking hasn't started, and upLoadFile sets it on its first call.
     */
    private long chunkLength;

    private String videoUrl;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_experts;
    }


    @Override
    protected void initParam() {
        content = getIntent().getStringExtra("content");
        questionTag = getIntent().getStringExtra("qaCategoryName");
        qaCategoryId = getIntent().getIntExtra("qaCategoryId", 0);
        // The extra must be present, because initView walks this list without a null check.
        imgs1 = getIntent().getParcelableArrayListExtra("imgs");
    }

    @Override
    protected void initView() {
       mLlHead.setPadding(0, StatusBarUtil.getStatusBarHeight(this),0,0 );
        StatusBarUtil.setLightMode(this);
        mSearchExpertsAdapter = new SearchExpertsAdapter(2);
        mRvExperts.setLayoutManager(new LinearLayoutManager(this));
        mSearchExpertsAdapter.bindToRecyclerView(mRvExperts);
        View head = View.inflate(this, R.layout.view_head_search_experts, null);
        ExpandableTextView tvQuestion = head.findViewById(R.id.tv_question2);
        tv_nickname = head.findViewById(R.id.tv_nickname);
        TextView tvTag = head.findViewById(R.id.tv_tag_type);
        RecyclerView rvImage = head.findViewById(R.id.rv_image);
        iv_play = head.findViewById(R.id.iv_play);
        rl_one_image = head.findViewById(R.id.rl_one_image);
        mSearchExpertsAdapter.addHeaderView(head);
        // Keeps the question header visible even when the expert list shows its empty view.
        mSearchExpertsAdapter.setHeaderAndEmpty(true);
        tvQuestion.setContent(content);
        tvTag.setText(questionTag);
        civ_head = head.findViewById(R.id.civ_head);
        ImageView iv_image = head.findViewById(R.id.iv_image);
        GlideUtils.load(mContext, SPUtil.getString(mContext, "HeadUrl"),civ_head);
        tv_nickname.setText(SPUtil.getString(mContext,"UserName"));
        //获取图片视频集合
        imgs = new ArrayList<>();
        // Entries flagged by isAdd are left out, and only real media is kept in imgs.
        for (int i = 0; i <imgs1.size() ; i++) {
            if(!imgs1.get(i).isAdd()){
                //筛选有效的
                imgs.add(imgs1.get(i));
            }
        }

        // One item is shown large, with a play icon if it is an .mp4. Two or more items go in a
        // three-column grid. With none, all media views are hidden.
        if(imgs.size() == 0){
            rvImage.setVisibility(View.GONE);
            iv_image.setVisibility(View.GONE);
            rl_one_image.setVisibility(View.GONE);
        }else if(imgs.size() == 1){
            rvImage.setVisibility(View.GONE);
            iv_image.setVisibility(View.VISIBLE);
            rl_one_image.setVisibility(View.VISIBLE);
            if(imgs.get(0).getCompressPath().endsWith(".mp4")){
                iv_play.setVisibility(View.VISIBLE);
            }
            GlideUtils.load(this, imgs.get(0).getCompressPath(),iv_image);
        }else{
            rvImage.setVisibility(View.VISIBLE);
            iv_image.setVisibility(View.GONE);
            rl_one_image.setVisibility(View.GONE);
            rvImage.setLayoutManager(new GridLayoutManager(mContext, 3));
            ArrayList<String> imaLit = new ArrayList<>();
            for (int i = 0; i < imgs.size(); i++) {
                imaLit.add(imgs.get(i).getCompressPath());
            }
            rvImage.setAdapter(new QuestionImageAdapter(imaLit));
        }
        getQuestionExperts();
    }

    private void upLoadFile() {
        // Example: a 5,242,880-byte video is sent as 2,097,152 bytes at offset 0, then 2,097,152
        // bytes at 2,097,152, then the last 1,048,576 bytes at 4,194,304.
        if (chunkLength == 0) {
            // 初始化上传区块
            if (mFile.length() < BLOCK_SIZE) {
                // 文件总大小比一个块的长度小，则直接上传整个文件
                chunkLength = allLength;
            } else {
                chunkLength = BLOCK_SIZE;
            }
        }

        ProgressRequestBody fileRequestBody = new ProgressRequestBody(MediaType.parse("application/octet-stream"), mFile, chunkLength, offset, progress -> {
        });

        Map<String, RequestBody> params = new HashMap<>();
        // Each chunk is named after its offset, for example "2097152.mp4". Range is sent as offset
        // to offset+chunkLength, so the first 2 MB chunk reads "0-2097152".
        params.put("Name", convertToRequestBody(offset + ".mp4"));
        params.put("fileType", convertToRequestBody("video/mp4"));
        // The MD5 and total length of the whole file go with every chunk, so the server can tie
        // the chunks to one file.
        params.put("FullMd5", convertToRequestBody(fileAllMd5));
        params.put("FullLenght", convertToRequestBody(allLength+""));
        params.put("Range", convertToRequestBody(offset+"-"+(offset+chunkLength)));
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("file", mFile.getName(), fileRequestBody);
        execute(getApi().uploadRange(filePart, params), new Callback<String>(this, Callback.Type.LOADING_NO) {
            @Override
            protected void onSuccess(String data) {
                // A non-empty response is taken as the finished video's URL, and an empty one
                // means more chunks are still to come.
                if (!TextUtils.isEmpty(data)) {
                    videoUrl = data;
                    offset = 0;
                    imageJson.add(videoUrl);//第一个为视频地址
                    // Starts at 1 because index 0 is the video. The other images upload in
                    // parallel, and each one adds its URL when it succeeds.
                    for (int i = 1; i < imgs.size(); i++) {
                        //其他的为图片地址
                        File file = new File(imgs.get(i).getCompressPath());
                        uploadCoverImage(file);
                    }
                    // True only when the video is the sole item (1 == 1). Otherwise the last image
                    // callback calls createQuestion.
                    if (imageJson.size() == imgs.size()) {
                        //只有视频时直接提交
                        createQuestion();
                    }
                } else {
                    offset += chunkLength;
                    // 判断剩余文件长度还够不够一个区块的大小，够的话，就正常一个区块一个区块地上传，不够的话，直接直接把剩余内容全部当成一个区块上传
                    if (((allLength - offset) > BLOCK_SIZE)) {
                        chunkLength = BLOCK_SIZE;
                    } else if ((allLength - offset) > 0) {
                        chunkLength = allLength - offset;
                    }
                    // Each chunk is sent only after the server has answered the one before, so
                    // chunks never overlap.
                    upLoadFile();
                }
            }
            @Override
            public void onError(Throwable t) {
                super.onError(t);
                // Closes the loading dialog and clears isQuestion so the user can submit again.
                hidden();
                isQuestion = false;
            }
        });
    }

    public RequestBody convertToRequestBody(String param) {
        return RequestBody.create(MediaType.parse("text/plain"), param);
    }

    private void getQuestionExperts() {

        JsonObject params = new JsonObject();
        params.addProperty("qaCategoryId", qaCategoryId);
        params.addProperty("skipCount", mSkipCount);
        params.addProperty("maxResultCount", 15);
        params.addProperty("sorting", "");
        // setNewData replaces the list with the returned page rather than adding to it.
        execute(getApi().queryExperts(createParams(params)), new Callback<ExpertsAllInfo>() {
            @Override
            protected void onSuccess(ExpertsAllInfo data) {
                mSearchExpertsAdapter.setNewData(data.getItems());

            }

            @Override
            public void onComplete() {
                super.onComplete();
                super.onComplete();
                // The empty view is attached after the first request finishes, so it doesn't show
                // while experts are still loading.
                if (mSearchExpertsAdapter.getEmptyView() == null) {
                    mSearchExpertsAdapter.setEmptyView(new EmptyView3(SearchExpertsActivity.this, "还没有擅长回答这个问题的专家", R.mipmap.ic_empty_expert));
                }
            }
        });
    }
    @OnClick({R.id.ibLeft, R.id.tv_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ibLeft:
                finish();
                break;
            case R.id.tv_right:
                // At least one expert must be selected before anything is uploaded.
                if (mSearchExpertsAdapter.mSelectExperts.size() == 0) {
                    show("请选择专家");
                    return;
                }
                // Blocks a second tap while uploads or question creation are still running.
                if (isQuestion) {
                    show("请勿重复提交");
                    return;
                }
                isQuestion = true;
                // A fresh array, so URLs from an earlier failed attempt aren't counted toward
                // completion.
                imageJson = new JsonArray();
                int size = imgs.size();
                if(size > 0){
                    // Only the first item is checked for video. If it isn't a video, every item is
                    // uploaded as an image.
                    if(imgs.get(0).getCompressPath().endsWith("mp4")){
                        //第一个是视频
                        mFile = new File(imgs.get(0).getCompressPath());
                        fileAllMd5 = Md5Util.getFileMD5s(imgs.get(0).getCompressPath());
                        allLength = mFile.length(); //获取总长度
                        // The loading dialog is opened here only on the video path, and the upload
                        // error handlers close it.
                        loadingDialog();
                        upLoadFile();
                    }else{
                        for (int i = 0; i <size ; i++) {
                            File file = new File(imgs.get(i).getCompressPath());
                            uploadCoverImage(file);
                        }
                    }
                }else {
                    createQuestion();
                }

                break;
        }
    }
    //上传图片的方法
    private void uploadCoverImage(File file) {
        // Every image is sent with the image/jpg type whatever its file extension.
        RequestBody body = RequestBody.create(MediaType.parse("image/jpg"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(),
                body);
        execute(getApi().uploadImage(part), new Callback<String>(this) {
            @Override
            protected void onSuccess(String data) {
                if (data != null) {
                    imageJson.add(data);
                    // Completion is judged by count, so image URLs end up in response order, not
                    // selection order.
                    if(imageJson.size() == imgs.size()){
                        //所有图片全部上传结束
                        createQuestion();
                    }
                } else {
                    // A null response counts as a failure: the dialog is closed and the submit
                    // lock is released.
                    hidden();
                    isQuestion = false;
                }
            }
            @Override
            public void onError(Throwable t) {
                super.onError(t);
                hidden();
                isQuestion = false;
            }
        });
    }
    private void createQuestion() {

        JsonObject params = new JsonObject();
        // Holds every uploaded URL. When there is a video, its URL is first because image uploads
        // start only after it completes.
        params.add("issueImgs", imageJson);
        params.addProperty("qaCategoryId", qaCategoryId);
        params.addProperty("content", content);
        params.addProperty("issueType", 2);
        //发送给专家
        JsonArray experts = new JsonArray();
        // Only the selected experts' user ids are sent as recipients.
        for (int i = 0; i < mSearchExpertsAdapter.mSelectExperts.size(); i++) {
            experts.add(mSearchExpertsAdapter.mSelectExperts.get(i).getUserId());
        }
        params.add("userIds", experts);

        execute(getApi().createQuestion(createParams(params)), new Callback<Object>(this) {
            @Override
            protected void onSuccess(Object data) {
                // Cleared before the dialog opens. The dialog can't be cancelled, so the user has
                // to press the button that returns RESULT_OK to the caller and closes this screen.
                isQuestion = false;
                new BaseDialog.Builder(SearchExpertsActivity.this)
                        .setTitle("提交成功")
                        .setMessage("审核通过后将由专家为您解答")
                        .setPositiveButton("确定", (dialog, which) -> {
                            setResult(RESULT_OK);
                            finish();
                        })
                        .setCancelable(false)
                        .create()
                        .show();
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                // Clearing the flag lets the user try the submission again after a failure.
                isQuestion = false;
            }
        });
    }

    private void showtipDialog() {
        // Opens a cancelable dialog sized to its content, and its confirm button only dismisses
        // it.
        Dialog dialog = new Dialog(this, R.style.share_dialog);
        View v = View.inflate(this, R.layout.dialog_expertscommit, null);
        dialog.setContentView(v);
        dialog.setCancelable(true);
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        attributes.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(attributes);

        dialog.show();
        QMUIRoundButton confirm = v.findViewById(R.id.btn_confirm);
        confirm.setOnClickListener(view -> {
            dialog.dismiss();
        });
    }
}
