/*
 * Lets the user write a post under a fixed topic, attach up to nine images, and submit it for
 * review, either as a new post or as an edit of an existing one. The image grid always ends with
 * an add placeholder while fewer than nine images are attached, and selectImageAmount tracks the
 * free slots, so 9 - selectImageAmount is the real image count used by saving, uploading and
 * publishing. On publish, each local image is uploaded and each already-remote one is reused, and
 * the post request is sent once the collected URLs reach that count. For new posts, unsent text
 * and images are kept as a draft in SPUtil and restored on the next open.
 */
package com.sellerix.selrelor.ui.publish;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.base.BaseNoMvpKeyActivity;
import com.sellerix.selrelor.http.Callback;
import com.sellerix.selrelor.ui.adapter.UploadImageAdapter;
import com.sellerix.selrelor.ui.view.dialog.SaveNewsDialog;
import com.sellerix.selrelor.ui.view.topic.TEditText;
import com.sellerix.selrelor.ui.view.topic.TObject;
import com.sellerix.selrelor.utils.JsonUtil;
import com.sellerix.selrelor.utils.SPUtil;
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

public class PublishTopicActivity extends BaseNoMvpKeyActivity {

    @BindView(R.id.ibLeft)
    ImageView mIbLeft;
    @BindView(R.id.tv_right)
    TextView mTvRight;
    @BindView(R.id.et_title)
    TEditText mEtTitle;
    @BindView(R.id.rv_cover_image)
    RecyclerView mRvCoverImage;

    private UploadImageAdapter mUploadImageAdapter;

    /**
     * Image URLs collected for the current publish attempt; applyNewsInfo resets it so a retry
     * starts from empty.
     */
    private JsonArray imageJson = new JsonArray();

    /**
     * Free image slots out of nine. It drops as images are added and rises as they are removed, so
     * 9 - selectImageAmount is the number of real images.
     */
    private int selectImageAmount = 9;
    private boolean isUpdate;
    /**
     * Post id sent with the publish request. It is read from the intent only in update mode and
     * otherwise stays 0.
     */
    private long itemId;

    private String topic; //话题
    private int topicId; //话题
    private String publicContent;
    private SaveNewsDialog mSaveNewsDialog;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_public_topic;
    }

    @Override
    protected void initParam() {
        // Update mode edits an existing post. It skips the draft store on open and on back, and
        // changes the success message.
        isUpdate = getIntent().getBooleanExtra("isUpdate", false);
        topic = getIntent().getStringExtra("topic");
        topicId = getIntent().getIntExtra("topicId", 0);
    }

    @Override
    protected void initView() {
        StatusBarUtil.setLightMode1(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white), 0);
        mEtTitle.setFocusable(true);
        mEtTitle.setFocusableInTouchMode(true);
        mEtTitle.requestFocus();
        TObject object = new TObject();
        object.setObjectText("#");
        object.setObjectText(topic);
        mEtTitle.setObject(object);

        mRvCoverImage.setLayoutManager(new GridLayoutManager(this, 3));
        mUploadImageAdapter = new UploadImageAdapter();
        mUploadImageAdapter.bindToRecyclerView(mRvCoverImage);
        // The add placeholder is the last grid cell. Clicking it opens the gallery.
        mUploadImageAdapter.addData(new LocalMedia(true));

        if (isUpdate) {
            List<LocalMedia> temp = new ArrayList<>();
            String title = getIntent().getStringExtra("content");
            itemId = getIntent().getLongExtra("id", 0);

            ArrayList<String> img = getIntent().getStringArrayListExtra("imgs");
            if (img != null && img.size() > 0) {
                for (int i = 0; i < img.size(); i++) {
                    LocalMedia media = new LocalMedia(img.get(i), true);
                    temp.add(media);
                }
                // With exactly nine images the list is replaced so the placeholder is dropped.
                // Otherwise the images are inserted before the placeholder. For example, three
                // images give four cells.
                if (temp.size() == 9) {
                    mUploadImageAdapter.setNewData(temp);
                } else {
                    mUploadImageAdapter.getData().addAll(0, temp);
                    mUploadImageAdapter.notifyDataSetChanged();
                }
                selectImageAmount -= temp.size();
            }
            mEtTitle.setText(title);

        } else {
            // Draft restore for new posts. The images were stored as JSON by onBackPressed.
            String resImage = SPUtil.getString(this, "save_dyn_content");
            String title = SPUtil.getString(this, "save_dyn_title");
            if (!TextUtils.isEmpty(title)) {
                mEtTitle.setText(title);
            }
            if (!TextUtils.isEmpty(resImage)) {
                List<LocalMedia> temp = JsonUtil.toList(resImage, LocalMedia.class);
                if (temp.size() == 9) {
                    mUploadImageAdapter.setNewData(temp);
                } else {
                    mUploadImageAdapter.getData().addAll(0, temp);
                    mUploadImageAdapter.notifyDataSetChanged();
                }
                selectImageAmount -= temp.size();
            }
        }
        judgeButton();
        mEtTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Publishing is disabled only when there is no text and no image is attached.
                if (mEtTitle.getText().length() == 0 && mUploadImageAdapter.getData().size() == 1) {
                    mTvRight.setBackgroundResource(R.drawable.shape_main_press_8);
                    mTvRight.setEnabled(false);
                } else {
                    mTvRight.setBackgroundResource(R.drawable.shape_main_8);
                    mTvRight.setEnabled(true);
                }
            }
        });

        mUploadImageAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // Any child click other than the image view of the add placeholder removes that cell
            // and frees a slot.
            if (view.getId() != R.id.iv_content || !mUploadImageAdapter.getData().get(position).isAdd()) {
                selectImageAmount++;
                // A full grid of nine images has no placeholder, so one is appended before
                // removing. For example, nine images become eight images plus the add cell.
                if (mUploadImageAdapter.getData().size() == 9 && !mUploadImageAdapter.getData().get(8).isAdd()) {
                    mUploadImageAdapter.getData().add(new LocalMedia(true));
                }
                mUploadImageAdapter.getData().remove(position);
                mUploadImageAdapter.notifyDataSetChanged();
                return;
            }
            // The gallery is capped at the remaining slots, and request code 200 is matched in
            // onActivityResult.
            PictureSelector.create(PublishTopicActivity.this)
                    .openGallery(PictureMimeType.ofImage())
                    .compress(true)
                    .minimumCompressSize(100)
                    .maxSelectNum(selectImageAmount)
                    .imageSpanCount(3)
                    .enableCrop(false)
                    .freeStyleCropEnabled(false)
                    .withAspectRatio(1, 1)
                    .synOrAsy(false)
                    .forResult(200);
        });
    }


    /**
     * Same rule as the text watcher, but the text is trimmed. A list of size 1 means only the
     * placeholder is left, because one image already gives two cells.
     */
    private void judgeButton() {
        String content = mEtTitle.getText().toString().trim();
        int imageSize = mUploadImageAdapter.getData().size();
        if (StringUtils.isEmpty(content) && imageSize == 1) {
            mTvRight.setBackgroundResource(R.drawable.shape_main_press_8);
            mTvRight.setEnabled(false);
        } else {
            mTvRight.setBackgroundResource(R.drawable.shape_main_8);
            mTvRight.setEnabled(true);
        }
    }

    @OnClick({R.id.ibLeft, R.id.tv_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ibLeft:
                onBackPressed();
                break;
            case R.id.tv_right:
                applyNewsInfo();
                break;
        }
    }

    private void applyNewsInfo() {
        String content = mEtTitle.getContent();
        int imageSize = mUploadImageAdapter.getData().size();
        // The topic id and name are wrapped in an HTML span and prepended to the typed content, so
        // the server receives the topic as markup inside the content.
        String topicString = "<span class='theme' data='" + topicId + "' style='color:#1A7BD7;margin-right:7px' contenteditable='false'>#" + topic + "#</span>";
        if (StringUtils.isEmpty(content) && imageSize == 1) {
            show("请输入分享的话题动态");
            return;
        }
        publicContent = topicString + content;
        // Prevents a second tap from starting duplicate uploads. It is re-enabled when the
        // publish request completes or an image upload fails.
        mTvRight.setClickable(false);
        imageJson = new JsonArray();
        // More than one cell means at least one real image. Every non-placeholder cell is
        // uploaded, and the last upload to finish triggers upNewsData.
        if (imageSize > 1) {
            loadingDialog();
            for (int i = 0; i < mUploadImageAdapter.getData().size(); i++) {
                if (!mUploadImageAdapter.getData().get(i).isAdd()) {
                    uploadCoverImage(mUploadImageAdapter.getData().get(i));
                }
            }
        } else {
            upNewsData();
        }
    }


    @Override
    public void onBackPressed() {
        // Update mode never saves a draft, so leaving simply closes the screen.
        if (isUpdate) {
            finish();
            return;
        }
        // Empty text with all nine slots free means there is nothing to keep.
        if (TextUtils.isEmpty(mEtTitle.getText().toString()) && selectImageAmount == 9) {
            finish();
        } else {
            // The dialog is built once and reused on later back presses.
            if (mSaveNewsDialog == null)
                mSaveNewsDialog = new SaveNewsDialog(this, v -> {
                    if ((Integer) (v.getTag()) == 1) {
                        // The real images come before the placeholder, so the first 9 -
                        // selectImageAmount cells are exactly the attached images. Tag 1 saves
                        // them with the text as the draft.
                        SPUtil.put(this, "save_dyn_content", JsonUtil.toString(mUploadImageAdapter.getData().subList(0, 9 - selectImageAmount)));
                        SPUtil.put(this, "save_dyn_title", mEtTitle.getText().toString());
                        finish();
                    } else if ((Integer) (v.getTag()) == 2) {
                        // Tag 2 discards the draft by storing empty strings, which the isEmpty
                        // checks in initView skip.
                        SPUtil.put(this, "save_dyn_content", "");
                        SPUtil.put(this, "save_dyn_title", "");
                        finish();
                    }
                });
            mSaveNewsDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200 && resultCode == RESULT_OK) {
            if (data != null) {
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                // While the gallery can still add images, the last cell is the placeholder. It is
                // removed so the selection goes after the existing images. For example, three
                // images plus the add cell, with two picked, gives five images, and the add cell
                // is appended again because five is below nine.
                mUploadImageAdapter.remove(mUploadImageAdapter.getData().size() - 1);
                mUploadImageAdapter.addData(selectList);
                selectImageAmount -= selectList.size();
                if (mUploadImageAdapter.getData().size() < 9) {
                    mUploadImageAdapter.addData(new LocalMedia(true));
                }
                // The button state is checked after the new images are added.
                judgeButton();
            }
        }
    }

    private void uploadCoverImage(LocalMedia data) {
        // Images from an edited post are already remote. Their stored path is reused as the URL
        // and counts toward the same total as fresh uploads.
        if (data.isNet()) {
            imageJson.add(data.getCompressPath());
            if (imageJson.size() == 9 - selectImageAmount) {
                upNewsData();
            }
            return;
        }
        File file = new File(data.getCompressPath());
        // Each local file is sent as a multipart part named file with type image/jpg.
        RequestBody fileRequestBody = RequestBody.create(MediaType.parse("image/jpg"), file);
        MultipartBody.Part picparts = MultipartBody.Part.createFormData("file", file.getName(), fileRequestBody);
        // Each upload has its own callback. Only the one whose result brings imageJson to the
        // image count publishes.
        execute(getApi().uploadImage(picparts), new Callback<String>(this, Callback.Type.LOADING_NO) {
            @Override
            protected void onSuccess(String data) {
                if (data != null) {
                    imageJson.add(data);
                    // Uploads finish in any order, so imageJson order follows completion rather
                    // than grid order. If one upload fails, the count is never reached and nothing
                    // is published; the loading dialog is hidden and the button re-enabled instead.
                    if (imageJson.size() == 9 - selectImageAmount) {
                        upNewsData();
                    }
                } else {
                    hidden();
                    show("图片上传失败，请重试");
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
        // Set here as well, because posts without images reach this method directly.
        mTvRight.setClickable(false);
        String title = mEtTitle.getText().toString().trim();
        JsonObject params = new JsonObject();
        params.add("coverImages", imageJson);
        params.addProperty("content", publicContent);
        // For new posts this sends id 0, because itemId is set only in update mode.
        params.addProperty("id", itemId);
        execute(getApi()
                .publishMoments(createParams(params)), new Callback<Object>(this) {
            @Override
            protected void onSuccess(Object data) {
                if (isUpdate) {
                    show("已提交修改，审核通过后发布");
                } else {
                    show("已提交审核，审核通过后发布");
                    // A successful new post clears the saved draft, so the next open starts empty.
                    SPUtil.put(PublishTopicActivity.this, "save_dyn_content", "");
                    SPUtil.put(PublishTopicActivity.this, "save_dyn_title", "");
                }
                finish();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // The button is re-enabled on completion, so the user can retry after a failed
                // publish.
                mTvRight.setClickable(true);
            }
        });
    }

}
