/*
 * Lets the user write a post of text plus up to nine images, either new or editing one passed in
 * through the intent, and sends it to the server. The adapter's list holds the chosen images
 * followed by one add tile while fewer than nine are chosen. selectImageAmount tracks the free
 * slots, so 9 - selectImageAmount is the image count used by drafts, uploads and the publish
 * trigger. Publishing sends each image through uploadCoverImage, collects the URLs into imageJson
 * and calls upNewsData once the count matches. Leaving a new post can save a draft to SPUtil,
 * which initView restores.
 */
package com.sellerix.selrelor.ui.publish;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.base.BaseNoMvpKeyActivity;
import com.sellerix.selrelor.http.Callback;
import com.sellerix.selrelor.ui.adapter.UploadImageAdapter;
import com.sellerix.selrelor.ui.view.dialog.BaseDialog;
import com.sellerix.selrelor.ui.view.dialog.SaveNewsDialog;
import com.sellerix.selrelor.utils.JsonUtil;
import com.sellerix.selrelor.utils.SPUtil;
import com.sellerix.selrelor.utils.StatusBarUtil;
import com.sellerix.selrelor.utils.StringUtils;
import com.sellerix.selrelor.utils.ToastUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;
import butterknife.OnClick;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class PublishDynamicActivity extends BaseNoMvpKeyActivity {


    @BindView(R.id.ibLeft)
    ImageView mIbLeft;
    @BindView(R.id.tv_right)
    TextView mTvRight;
    @BindView(R.id.et_title)
    EditText mEtTitle;
    @BindView(R.id.rv_coverImage)
    RecyclerView mRvCoverImage;


    /**
     * Backs the three-column image grid; its data list is where the image count comes from, with
     * an add tile (isAdd true) kept last while there is room.
     */
    private UploadImageAdapter mUploadImageAdapter;

    /**
     * True when opened to edit an existing post; it picks intent data over the saved draft,
     * changes the success message and skips draft saving on back.
     */
    private boolean isUpdate;

    /**
     * Id sent with the post; stays 0 for a new post and comes from the "id" extra when editing.
     */
    private long itemId;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_public_dynamic;
    }

    protected RxPermissions mRxPermissions;
    /**
     * URLs collected during the current publish attempt; replaced with an empty array each time
     * applyNewsInfo gets past validation.
     */
    private JsonArray imageJson = new JsonArray();

    private SaveNewsDialog mSaveNewsDialog;

    /**
     * Free image slots out of nine; starts at 9, is lowered as images are loaded or picked and
     * raised by one on each removal.
     */
    private int selectImageAmount = 9;

    @Override
    protected void initParam() {
        isUpdate = getIntent().getBooleanExtra("isUpdate", false);
    }

    @Override
    protected void initView() {

        StatusBarUtil.setLightMode1(this);
        StatusBarUtil.setColor(this, this.getResources().getColor(R.color.white), 0);

        mEtTitle.setFocusable(true);
        mEtTitle.setFocusableInTouchMode(true);
        mEtTitle.requestFocus();

        mRxPermissions = new RxPermissions(this);

        mRvCoverImage.setLayoutManager(new GridLayoutManager(this, 3));
        mUploadImageAdapter = new UploadImageAdapter();
        mUploadImageAdapter.bindToRecyclerView(mRvCoverImage);

        // Seeds the add tile first so loaded images can be inserted in front of it at index 0.
        mUploadImageAdapter.addData(new LocalMedia(true));

        if (isUpdate) {

            List<LocalMedia> pictureBeanList = new ArrayList<>();
            String mTitle = getIntent().getStringExtra("content");

            // Falls back to 0 if the extra is missing, the same value a new post sends.
            itemId = getIntent().getLongExtra("id",0);

            ArrayList<String> coverImages = getIntent().getStringArrayListExtra("imgs");
            if (null != coverImages && coverImages.size() > 0) {
                for (int i = 0; i < coverImages.size(); i++) {
                    LocalMedia pictureBean = new LocalMedia(coverImages.get(i),true);
                    pictureBeanList.add(pictureBean);
                }

                // With exactly nine images the list is replaced, so no add tile remains; otherwise
                // images go in front of the existing tile. Example: 4 URLs give 4 images plus the
                // tile, 5 items, and selectImageAmount drops to 5.
                if (pictureBeanList.size() == 9) {
                    mUploadImageAdapter.setNewData(pictureBeanList);
                } else {
                    mUploadImageAdapter.getData().addAll(0, pictureBeanList);
                    mUploadImageAdapter.notifyDataSetChanged();
                }
                selectImageAmount -= pictureBeanList.size();
            }
            mEtTitle.setText(mTitle);

        } else {

            // A new post restores the draft saved by onBackPressed: the title text and the image
            // list stored as JSON.
            String mShareDynamic = SPUtil.getString(this, "save_dyn_content");
            String mShareDynamicTitle = SPUtil.getString(this, "save_dyn_title");
            if (!TextUtils.isEmpty(mShareDynamicTitle)) {
                mEtTitle.setText(mShareDynamicTitle);
            }
            if (!TextUtils.isEmpty(mShareDynamic)) {

                List<LocalMedia> pictureBeanList = JsonUtil.toList(mShareDynamic, LocalMedia.class);
                if (pictureBeanList.size() == 9) {
                    mUploadImageAdapter.setNewData(pictureBeanList);
                } else {
                    mUploadImageAdapter.getData().addAll(0, pictureBeanList);
                    mUploadImageAdapter.notifyDataSetChanged();
                }

                selectImageAmount -= pictureBeanList.size();
            }
        }

        // Sets the publish button state once for the restored content; the watcher below only
        // reacts to later text edits.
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


        // One listener handles both actions: a tap on the add tile opens the picker, and any other
        // child click removes the item at that position.
        mUploadImageAdapter.setOnItemChildClickListener((adapter, view, position) -> {

            if (view.getId() == R.id.iv_content && mUploadImageAdapter.getData().get(position).isAdd()) {

                // Without both storage permissions a dialog explains the need first, and the
                // picker opens only if the RxPermissions request is granted; otherwise a toast is
                // shown.
                if (lacksPermissions(this)) {

                    new BaseDialog.Builder(this)

                            .setMessage("需要存储权限用于选择照片来发布动态")

                            .setPositiveButton("确定", (dialog, which) -> {
                                mRxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                        .subscribe(granted -> {
                                            if (!granted) {
                                                ToastUtils.toast("没有读写权限");
                                            } else {
                                                // Request code 200 is matched in onActivityResult;
                                                // maxSelectNum caps the pick at the free slots so
                                                // the total cannot pass nine.
                                                PictureSelector.create(this)
                                                        .openGallery(PictureMimeType.ofImage())
                                                        .compress(true)// 图片压缩
                                                        .minimumCompressSize(100)
                                                        .maxSelectNum(selectImageAmount)// 最大图片选择数量
                                                        .imageSpanCount(3)// 每行显示个数
                                                        .enableCrop(false)
                                                        .freeStyleCropEnabled(false)
                                                        .withAspectRatio(1, 1)// 裁剪比例
                                                        .synOrAsy(false)
                                                        .forResult(200);
                                            }
                                        });
                                dialog.dismiss();
                            }).setNegativeButton("取消", (dialog, which) -> dialog.dismiss()).create().show();
                } else {
                    // Same picker setup as in the permission path, used when both permissions are
                    // already held.
                    PictureSelector.create(this)
                            .openGallery(PictureMimeType.ofImage())
                            .compress(true)// 图片压缩
                            .minimumCompressSize(100)
                            .maxSelectNum(selectImageAmount)// 最大图片选择数量
                            .imageSpanCount(3)// 每行显示个数
                            .enableCrop(false)
                            .freeStyleCropEnabled(false)
                            .withAspectRatio(1, 1)// 裁剪比例
                            .synOrAsy(false)
                            .forResult(200);
                }
            } else {

                // Removal path: one slot is freed before the list changes.
                selectImageAmount += 1;

                // A list of nine real images has no add tile, so one is appended before removing.
                // Example: nine images, remove index 3, ten items, then nine: eight images plus
                // the tile. With eight images the tile is already at index 8 and only the removal
                // happens.
                if (mUploadImageAdapter.getData().size() == 9) {
                    LocalMedia pictureBean = mUploadImageAdapter.getData().get(8);
                    if (!pictureBean.isAdd()) {
                        mUploadImageAdapter.getData().add(new LocalMedia(true));
                    }
                }
                mUploadImageAdapter.getData().remove(position);

                mUploadImageAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Disables and greys the publish button when the trimmed title is empty and the list holds
     * only the add tile; called at start-up and after each pick.
     */
    private void judgeButton() {

        String title = mEtTitle.getText().toString().trim();
        int size = mUploadImageAdapter.getData().size();

        if (StringUtils.isEmpty(title) && size == 1) {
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
            default:
                break;
        }
    }

    /**
     * Validates, then publishes: with images it uploads first and upNewsData runs from
     * uploadCoverImage; with none it posts straight away.
     */
    private void applyNewsInfo() {

        String title = mEtTitle.getText().toString().trim();
        int size = mUploadImageAdapter.getData().size();

        // Size 1 means the list holds only the add tile, so there is nothing to publish.
        if (StringUtils.isEmpty(title) && size == 1) {
            show("请输入分享的动态");
            return;
        }

        // Blocks double taps while uploads run. It is re-enabled in upNewsData's onComplete or
        // when an upload fails.
        mTvRight.setClickable(false);
        // Fresh array so URLs from an earlier failed attempt do not count toward the completion
        // check in uploadCoverImage.
        imageJson = new JsonArray();

        if (size > 1) {

            loadingDialog();

            // Uploads start for every real image without waiting, skipping the add tile; net
            // images are added during this loop and local ones as each upload returns, so the
            // array order follows completion rather than grid order.
            for (int i = 0; i < size; i++) {
                if (!mUploadImageAdapter.getData().get(i).isAdd()) {
                    uploadCoverImage(mUploadImageAdapter.getData().get(i));
                }
            }
        } else {
            upNewsData();
        }
    }


    /**
     * Editing never offers a draft; a new post closes at once when there is neither text nor
     * image, otherwise the save dialog decides.
     */
    @Override
    public void onBackPressed() {

        if (isUpdate) {
            finish();
            return;
        }
        // selectImageAmount == 9 means no image is attached. The title check is not trimmed, so
        // whitespace alone still brings up the dialog.
        if (TextUtils.isEmpty(mEtTitle.getText().toString()) && selectImageAmount == 9) {
            finish();
        } else {
            // Built once and reused; the tag of the clicked view selects the action.
            if (mSaveNewsDialog == null) {
                mSaveNewsDialog = new SaveNewsDialog(this, v -> {
                    if ((int) v.getTag() == 1) {
                        // Tag 1 saves a draft: the first 9 - selectImageAmount items are exactly
                        // the real images, which sit before the add tile, so the tile is never
                        // stored.
                        SPUtil.put(this, "save_dyn_content", JsonUtil.toString(mUploadImageAdapter.getData().subList(0, 9 - selectImageAmount)));
                        SPUtil.put(this, "save_dyn_title", mEtTitle.getText().toString());
                        finish();
                    } else if ((int) v.getTag() == 2) {
                        // Tag 2 discards: both keys are emptied, which initView treats as no
                        // draft.
                        SPUtil.put(this, "save_dyn_content", "");
                        SPUtil.put(this, "save_dyn_title", "");
                        finish();
                    }
                });
            }
            mSaveNewsDialog.show();
        }
    }

    /**
     * Handles the picker result for request code 200 and rebuilds the tail of the list around the
     * new images.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200 && resultCode == RESULT_OK && data != null) {
            List<LocalMedia> mPickPicture = PictureSelector.obtainMultipleResult(data);
            // Drops the trailing add tile, which is present because the picker opens only from it.
            // Example: 3 images plus tile with 6 free slots; picking 2 gives 5 images, 4 free, and
            // a new tile at the end. Picking 6 fills the list to nine and no tile is re-added.
            mUploadImageAdapter.remove(mUploadImageAdapter.getData().size() - 1);
            mUploadImageAdapter.addData(mPickPicture);
            selectImageAmount -= mPickPicture.size();
            if (mUploadImageAdapter.getData().size() < 9) {
                mUploadImageAdapter.addData(new LocalMedia(true));
            }
            judgeButton();
        }
    }

    /**
     * Adds one image URL to imageJson and calls upNewsData when the array holds as many entries as
     * there are images, 9 - selectImageAmount, so only the item that finishes last triggers the
     * post.
     */
    private void uploadCoverImage(LocalMedia pictureBean) {
        // Items marked as net are not uploaded; their getCompressPath value goes straight into the
        // array.
        if (pictureBean.isNet()) {
            imageJson.add(pictureBean.getCompressPath());
            if (imageJson.size() == 9 - selectImageAmount) {
                upNewsData();
            }
        } else {
            // Local images are sent as a multipart part named "file"; hidden() is called here only
            // when the upload fails or returns null.
            File file = new File(pictureBean.getCompressPath());
            RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpg"), file);
            MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
            execute(getApi().uploadImage(body), new Callback<String>(this, Callback.Type.LOADING_NO) {
                @Override
                protected void onSuccess(String s) {
                    if (s != null) {
                        imageJson.add(s);
                        if (imageJson.size() == 9 - selectImageAmount) {
                            upNewsData();
                        }
                    } else {
                        // A null result stops the loading dialog and lets the user publish again.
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
    }

    /**
     * Posts the content, the collected URLs and itemId, then finishes on success; the button stays
     * unclickable while the request runs.
     */
    private void upNewsData() {
        mTvRight.setClickable(false);
        String dynamicContent = mEtTitle.getText().toString().trim();

        JsonObject object = new JsonObject();
        object.add("coverImages", imageJson);
        object.addProperty("content", dynamicContent);
        object.addProperty("id", itemId);

        execute(getApi().publishMoments(createParams(object)), new Callback<Object>(this) {
            @Override
            protected void onSuccess(Object o) {

                // Only a new post clears the saved draft on success; an edit leaves any stored
                // draft in place.
                if (isUpdate) {
                    show("已提交修改，审核通过后发布");
                } else {

                    show("已提交审核，审核通过后发布");
                    SPUtil.put(PublishDynamicActivity.this, "save_dyn_content", "");
                    SPUtil.put(PublishDynamicActivity.this, "save_dyn_title", "");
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
                mTvRight.setClickable(true);
            }
        });
    }

    public String[] permissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * True if either storage permission is denied, which leads to the explanation dialog before
     * requesting.
     */
    public boolean lacksPermissions(Context mContext) {
        for (String permission : permissions) {
            if (lacksPermission(mContext, permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compares against PERMISSION_DENIED, the result for a permission that has not been granted.
     */
    private static boolean lacksPermission(Context mContext, String permission) {
        return ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_DENIED;
    }
}
