/*
 * Screen for writing an article with a title, a rich-text body that can hold images, and up to
 * three cover images, then uploading the images and publishing it. initView restores a draft kept
 * in SPUtil. A tap on tv_right runs applyNewsInfo, which turns the editor into HTML through
 * getEditData and checks it, then dealContent starts one uploadContentImage call per image. Each
 * upload success swaps the local path for the returned URL in newsContent, and the last success
 * calls upNewsData to post the article. newsContent, imageJson, contentImageSize, uploadPaths and
 * coverPaths are shared by these steps, and dealContent resets them at the start of each attempt.
 * Pressing back with any text asks whether to keep or clear the draft under the two SPUtil keys,
 * and a successful publish clears both keys.
 */
package com.sellerix.selrelor.ui.publish;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.base.BaseNoMvpKeyActivity;
import com.sellerix.selrelor.http.Callback;
import com.sellerix.selrelor.ui.adapter.UploadImageAdapter;
import com.sellerix.selrelor.ui.view.dialog.SaveNewsDialog;
import com.sellerix.selrelor.ui.view.rich.RichTextEditor;
import com.sellerix.selrelor.utils.JsonUtil;
import com.sellerix.selrelor.utils.SPUtil;
import com.sellerix.selrelor.utils.SoftInputUtil;
import com.sellerix.selrelor.utils.StatusBarUtil;
import com.sellerix.selrelor.utils.StringUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;
import butterknife.OnClick;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class PublishArticleActivity extends BaseNoMvpKeyActivity {

    @BindView(R.id.ibLeft)
    ImageView mIbLeft;
    @BindView(R.id.tv_right)
    TextView mTvRight;
    @BindView(R.id.et_title)
    EditText mEtTitle;
    @BindView(R.id.iv_upload_cover_image)
    ImageView mIvUploadCoverImage;
    @BindView(R.id.rv_cover_image)
    RecyclerView mRvCoverImage;
    @BindView(R.id.et_new_content)
    RichTextEditor mEtNewContent;
    @BindView(R.id.tv_rich_image)
    TextView mTvRichImage;
    @BindView(R.id.iv_rich_image)
    ImageView mIvRichImage;
    @BindView(R.id.iv_rich_down)
    ImageView mIvRichDown;
    @BindView(R.id.rl_bottom)
    RelativeLayout mRlBottom;


    private UploadImageAdapter mUploadImageAdapter;
    private SaveNewsDialog mSaveNewsDialog;

    /**
     * HTML body built by getEditData, in which upload callbacks then replace local image paths
     * with server URLs, and upNewsData turns newlines into br tags.
     */
    private String newsContent;
    /**
     * URLs returned for cover images, sent as the coverImages array.
     */
    private JsonArray imageJson = new JsonArray();
    /**
     * Successful uploads in the current attempt, compared against uploadPaths.size() to decide
     * when to publish.
     */
    private int contentImageSize;
    /**
     * uploadPaths holds the body image paths followed by the picked cover paths, and coverPaths
     * holds the paths whose URLs go into imageJson.
     */
    private List<String> uploadPaths, coverPaths;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_public_article;
    }

    @Override
    protected void initParam() {

    }

    @Override
    protected void initView() {
        StatusBarUtil.setLightMode1(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white), 0);

        mRvCoverImage.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mUploadImageAdapter = new UploadImageAdapter();
        mUploadImageAdapter.bindToRecyclerView(mRvCoverImage);
        // Any child click removes that cover, and the add button comes back because at most two
        // covers remain.
        mUploadImageAdapter.setOnItemChildClickListener((adapter, view, position) ->
        {
            adapter.remove(position);
            mIvUploadCoverImage.setVisibility(View.VISIBLE);
        });

        // The content draft is the JSON form of the editor's EditData list as saved in
        // onBackPressed, and empty strings mean there is no draft to restore.
        String saveNewsContent = SPUtil.getString(PublishArticleActivity.this, "save_news_content");
        String saveNewsTitle = SPUtil.getString(PublishArticleActivity.this, "save_news_title");
        if (!TextUtils.isEmpty(saveNewsTitle)) {
            mEtTitle.setText(saveNewsTitle);
        }
        if (!TextUtils.isEmpty(saveNewsContent)) {
            List<RichTextEditor.EditData> list = JsonUtil.toList(saveNewsContent, RichTextEditor.EditData.class);
            mEtNewContent.initRichText(list);
        }

        // The image-insert controls show only while the body editor has focus, so images are never
        // inserted while the title is being typed.
        mEtTitle.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                mIvRichImage.setVisibility(View.GONE);
                mTvRichImage.setVisibility(View.GONE);
            } else {
                mIvRichImage.setVisibility(View.VISIBLE);
                mTvRichImage.setVisibility(View.VISIBLE);
            }
        });

        mEtNewContent.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                mIvRichImage.setVisibility(View.VISIBLE);
                mTvRichImage.setVisibility(View.VISIBLE);
            } else {
                mIvRichImage.setVisibility(View.GONE);
                mTvRichImage.setVisibility(View.GONE);
            }
        });

        //标题输入框获取焦点
        mEtTitle.setEnabled(true);
        mEtTitle.setFocusable(true);
        mEtTitle.setFocusableInTouchMode(true);
        mEtTitle.requestFocus();


    }

    @OnClick({R.id.ibLeft, R.id.tv_right, R.id.iv_upload_cover_image, R.id.iv_rich_image, R.id.tv_rich_image, R.id.iv_rich_down})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ibLeft:
                onBackPressed();
                break;
            case R.id.iv_rich_down:
                SoftInputUtil.hideSoftInput(this, mEtTitle);
                break;
            case R.id.iv_rich_image:
            case R.id.tv_rich_image:
                // Request code 100 picks one compressed image to insert into the body.
                PictureSelector.create(PublishArticleActivity.this)
                        .openGallery(PictureMimeType.ofImage())
                        .compress(true)
                        .minimumCompressSize(100)
                        .maxSelectNum(1)
                        .imageSpanCount(3)
                        .enableCrop(false)
                        .freeStyleCropEnabled(false)
                        .withAspectRatio(1, 1)
                        .synOrAsy(false)
                        .forResult(100);

                break;
            case R.id.iv_upload_cover_image:
                // Request code 200 picks covers, limited to what is left of three, so one existing
                // cover allows two more.
                PictureSelector.create(PublishArticleActivity.this)
                        .openGallery(PictureMimeType.ofImage())
                        .compress(true)
                        .minimumCompressSize(100)
                        .maxSelectNum(3 - mUploadImageAdapter.getData().size())
                        .imageSpanCount(3)
                        .enableCrop(false)
                        .freeStyleCropEnabled(false)
                        .withAspectRatio(1, 1)
                        .synOrAsy(false)
                        .forResult(200);
                break;
            case R.id.tv_right:
                applyNewsInfo();
                break;
            default:
                break;
        }
    }

    private void applyNewsInfo() {
        // The HTML is built before the checks, so newsContent is already filled when dealContent
        // runs.
        String title = mEtTitle.getText().toString().trim();
        getEditData();
        if (StringUtils.isEmpty(title)) {
            show("请输入标题");
            return;
        }
        // The range is checked on the trimmed title, so a four-character title is rejected and one
        // of 5 to 50 characters passes.
        if (title.length() < 5 || title.length() > 50) {
            show("标题字数为5-50字");
            return;
        }

        // The string compared here is what getEditData produces for a single empty text block.
        if ("<p><p>".equals(newsContent) && imageJson.size() == 0) {
            show("请输入正文");
            return;
        }
        // The length limit is measured on getPlainText, not on the HTML in newsContent. Tag
        // characters therefore do not count toward the 5000.
        if (mEtNewContent.getPlainText().length() > 5000) {
            show("正文最多5000字");
            return;
        }

        // Blocks repeated taps while uploads and publishing run. upNewsData's onComplete
        // re-enables it, and so does a failed image upload in dealContent.
        mTvRight.setClickable(false);
        dealContent();

    }


    @Override
    public void onBackPressed() {
        String title = mEtTitle.getText().toString().trim();
        // The editor's own getEditData is used here, not this activity's HTML builder.
        String value = mEtNewContent.getEditData().trim();
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(value)) {
            finish();
        } else {
            if (mSaveNewsDialog == null) {
                // The dialog is built once and reused. Tag 1 saves the draft and closes, tag 2
                // clears it and closes, and any other tag leaves the screen open.
                mSaveNewsDialog = new SaveNewsDialog(this, v -> {
                    if ((int) v.getTag() == 1) {
                        //保存当前态
                        SPUtil.put(PublishArticleActivity.this, "save_news_content", JsonUtil.toString(mEtNewContent.buildEditData()));
                        SPUtil.put(PublishArticleActivity.this, "save_news_title", mEtTitle.getText().toString().trim());
                        finish();
                    } else if ((int) v.getTag() == 2) {
                        SPUtil.put(PublishArticleActivity.this, "save_news_content", "");
                        SPUtil.put(PublishArticleActivity.this, "save_news_title", "");
                        finish();
                    }
                });
            }
            mSaveNewsDialog.show();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //相册
        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            List<LocalMedia> list = PictureSelector.obtainMultipleResult(data);
            for (int i = 0; i < list.size(); i++) {
                // Each image is inserted by its compressed path and scaled to the editor's
                // measured width.
                mEtNewContent.insertImage(list.get(i).getCompressPath(), mEtNewContent.getMeasuredWidth());
            }
        }
        if (requestCode == 200 && resultCode == RESULT_OK && data != null) {
            List<LocalMedia> list = PictureSelector.obtainMultipleResult(data);
            // The add button hides only when the total reaches exactly three.
            mUploadImageAdapter.addData(list);
            if (mUploadImageAdapter.getData().size() == 3) {
                mIvUploadCoverImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Each text block becomes "<p>text<p>" and each image becomes "<p><img src="path"/><p>". A
     * text block "Hi" followed by image a.jpg gives "<p>Hi<p><p><img src="a.jpg"/><p>". If an
     * exception is thrown, the part built so far is kept.
     */
    private void getEditData() {
        StringBuilder content = new StringBuilder();
        try {
            for (RichTextEditor.EditData itemData : mEtNewContent.buildEditData()) {
                if (itemData.inputStr != null) {
                    content.append("<p>" + itemData.inputStr + "<p>");
                } else if (itemData.imagePath != null) {
                    content.append("<p><img src=\"");
                    content.append(itemData.imagePath);
                    content.append("\"/>" + "<p>");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        newsContent = content.toString();
    }

    //处理正文
    private void dealContent() {
        // With no body or cover images, publishing happens directly. Otherwise all uploads are
        // started in parallel under one loading dialog. Covers picked with the cover button take
        // the place of the editor's own cover choice.
        contentImageSize = 0;
        imageJson = new JsonArray();
        // Copying the editor's list means adding the cover paths leaves the editor's own
        // imagePaths unchanged.
        uploadPaths = new ArrayList<>(mEtNewContent.imagePaths);
        for (LocalMedia cover : mUploadImageAdapter.getData()) {
            uploadPaths.add(cover.getCompressPath());
        }
        // With two body images and one picked cover, uploadPaths has three entries and coverPaths
        // is the view subList(2, 3), which holds just the cover.
        coverPaths = mUploadImageAdapter.getData().isEmpty() ? mEtNewContent.covPaths
                : uploadPaths.subList(mEtNewContent.imagePaths.size(), uploadPaths.size());
        if (uploadPaths.size() == 0) {
            upNewsData();
        } else {
            loadingDialog();
            for (int i = 0; i < uploadPaths.size(); i++) {
                uploadContentImage(uploadPaths.get(i));
            }
        }

    }

    /**
     * Sends the file as multipart field "file" with type image/jpg. It uses LOADING_NO because
     * dealContent already shows the single loading dialog.
     */
    private void uploadContentImage(String path) {
        File file = new File(path);
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("image/jpg"), file);
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        execute(getApi().uploadImage(body), new Callback<String>(PublishArticleActivity.this, Callback.Type.LOADING_NO) {
            @Override
            protected void onSuccess(String bean) {

                if (bean != null) {
                    contentImageSize = contentImageSize + 1;
                    // Cover paths that are not in the body leave newsContent unchanged here, and
                    // only their URL is used, through imageJson.
                    newsContent = newsContent.replace(path, bean);
                    // Only images in coverPaths become cover images. They are added in
                    // upload-completion order, not editor order.
                    if (coverPaths.contains(path)) {
                        imageJson.add(bean);
                    }
                    // Publishing starts only after every image has returned a URL. With N paths
                    // it fires on the Nth success. A failed or null upload never increments the
                    // count, so publishing is never reached in that case.
                    if (contentImageSize == uploadPaths.size()) {
                        upNewsData();
                    }
                } else {
                    // A null URL stops the flow, and the count stays short, so no publish follows.
                    hidden();
                    mTvRight.setClickable(true);
                }

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hidden();
                mTvRight.setClickable(true);
            }
        });
    }

    private void upNewsData() {
        String title = mEtTitle.getText().toString().trim();
        JsonObject jsonObject = new JsonObject();
        // Text blocks keep raw newlines, so they are turned into br tags just before sending.
        newsContent = newsContent.replaceAll("\n", "<br/>");
        jsonObject.add("coverImages", imageJson);
        jsonObject.addProperty("name", title);
        jsonObject.addProperty("content", newsContent);
        // The request is sent with id 0.
        jsonObject.addProperty("id", 0);

        execute(getApi().publishArticles(createParams(jsonObject)), new Callback<Object>(PublishArticleActivity.this) {
            @Override
            protected void onSuccess(Object bean) {
                // On success both draft keys are cleared, so the next visit starts empty, and the
                // screen closes.
                PublishArticleActivity.this.show("发布成功，请等待审核");
                SPUtil.put(PublishArticleActivity.this, "save_news_content", "");
                SPUtil.put(PublishArticleActivity.this, "save_news_title", "");
                finish();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);

            }

            @Override
            public void onComplete() {
                super.onComplete();
                mTvRight.setClickable(true);
            }

        });
    }

}
