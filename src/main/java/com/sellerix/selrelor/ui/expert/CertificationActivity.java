/*
 * Collects an expert certification request. The two photo slots, title certificate and ID card,
 * each open a single-image gallery picker, and the picked file is uploaded at once; the returned
 * URL is kept for submission and shown in the slot. The job title comes back from
 * `ExpertJobActivity` and the specialty areas from `QuestionCategorySelectActivity` through
 * `onActivityResult`. Submit validates the form, posts it as JSON, and on success opens the
 * success screen and finishes.
 */
package com.sellerix.selrelor.ui.expert;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.base.BaseNoMvpActivity;
import com.sellerix.selrelor.http.Callback;
import com.sellerix.selrelor.model.Jobbean;
import com.sellerix.selrelor.model.question.QuestionCategoryInfo;
import com.sellerix.selrelor.ui.activity.CertificationsuccessrActivity;
import com.sellerix.selrelor.ui.question.QuestionCategorySelectActivity;
import com.sellerix.selrelor.ui.view.TopBar;
import com.sellerix.selrelor.ui.view.qmui.QMUIRoundButton;
import com.sellerix.selrelor.utils.EditTextLimitTextWatcher;
import com.sellerix.selrelor.utils.GlideUtils;
import com.sellerix.selrelor.utils.StatusBarUtil;
import com.sellerix.selrelor.utils.StringUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class CertificationActivity extends BaseNoMvpActivity {
    /**
     * Both photo slots use this one request code; the `type` field records which slot the picked
     * image belongs to.
     */
    private static final int RC_TAKE_TITLE = 1;
    @BindView(R.id.topBar)
    TopBar topBar;
    @BindView(R.id.iv_bg1)
    ImageView ivBg1;
    @BindView(R.id.iv_titlePhoto)
    ImageView ivTitlePhoto;
    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;
    @BindView(R.id.iv_idPhoto)
    ImageView ivIdPhoto;
    @BindView(R.id.iv_bg2)
    ImageView ivBg2;
    @BindView(R.id.rl_id)
    RelativeLayout rlId;
    @BindView(R.id.et_certificate)
    EditText etCertificate;
    @BindView(R.id.tv_jobTitle)
    TextView tvJobTitle;
    @BindView(R.id.ll_jobTitle)
    LinearLayout llJobTitle;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.tv_techniPart)
    TextView tvPart;
    @BindView(R.id.ll_part)
    LinearLayout llPart;
    @BindView(R.id.et_job)
    EditText etJob;
    @BindView(R.id.btn_submit)
    QMUIRoundButton btnSubmit;
    @BindView(R.id.checkbox)
    CheckBox checkbox;
    @BindView(R.id.tv_confirm_txt)
    TextView tv_confirm_txt;

    /**
     * 1 for the title certificate slot, 2 for the ID card slot; set just before the picker opens
     * and read when the upload returns.
     */
    private int type = 1;

    private final int REQUEST_TITLE = 101;
    private final int AREA = 100;

    private Jobbean mJobbean;
    private ArrayList<QuestionCategoryInfo.ChildrenBeanX.ChildrenBean> mChildrenBeans;
    private String certificateTitlePhoto;
    private String frontIDCardPhoto;
    /**
     * Sent as `id` in the submission; 0 when the launching intent carries no value.
     */
    private int userCertificationId;
    TextView tv_noname;

    private int titleId;


    @Override
    protected void initParam() {
        Intent intent = getIntent();
        userCertificationId = intent.getIntExtra("userCertificationId", 0);
        StatusBarUtil.setLightMode(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_certification;
    }


    @Override
    public void initView() {
        topBar.setRightClick(v -> {
            Intent intent = new Intent(CertificationActivity.this, com.sellerix.selrelor.webview.WebActivity.class);
            intent.putExtra("url","https://h5.farmhub.example/pages/help");
            startActivity(intent);
        });
        llJobTitle.setOnClickListener(v -> {
            // Launched with `REQUEST_TITLE`; the chosen job title is read back in
            // `onActivityResult`.
            startActivity(ExpertJobActivity.class, REQUEST_TITLE);
        });
        llPart.setOnClickListener(v -> {
            //专家选择专业领域
            Intent intent = new Intent(CertificationActivity.this, QuestionCategorySelectActivity.class);
            // Tells the category picker it is being used for certification.
            intent.putExtra("isCertification", true);
            startActivityForResult(intent, AREA);
        });
        tv_confirm_txt.setOnClickListener(v->{
            Intent intent = new Intent(CertificationActivity.this, com.sellerix.selrelor.webview.WebActivity.class);
            intent.putExtra("url","https://h5.farmhub.example/pages/confirmation");
            startActivity(intent);
        });
        // The watcher caps the name at 20 units and shows the given message when the limit is
        // exceeded.
        EditTextLimitTextWatcher inputEssayWatcher =
                new EditTextLimitTextWatcher(this, etName,
                        20, "最多10个字符或20个英文字母");
        etName.addTextChangedListener(inputEssayWatcher);
        btnSubmit.setOnClickListener(v -> {
            answerQuestion();
        });
        rlTitle.setOnClickListener(v -> {
            // Set before launching, because the shared request code cannot tell the two slots
            // apart.
            type = 1;
            // One image, compressed, without cropping; the compressed path is what gets uploaded.
            PictureSelector.create(CertificationActivity.this)
                    .openGallery(PictureMimeType.ofImage())
                    .compress(true).minimumCompressSize(100)// 小于100kb的图片不压缩
                    .maxSelectNum(1)
                    .imageSpanCount(3)
                    .enableCrop(false)
                    .freeStyleCropEnabled(false)
                    .withAspectRatio(1, 1)
                    .synOrAsy(false)
                    .forResult(RC_TAKE_TITLE);
        });
        rlId.setOnClickListener(v -> {
            type = 2;
            PictureSelector.create(CertificationActivity.this)
                    .openGallery(PictureMimeType.ofImage())
                    .compress(true).minimumCompressSize(100)// 小于100kb的图片不压缩
                    .maxSelectNum(1)
                    .imageSpanCount(3)
                    .enableCrop(false)
                    .freeStyleCropEnabled(false)
                    .withAspectRatio(1, 1)
                    .synOrAsy(false)
                    .forResult(RC_TAKE_TITLE);
        });

    }

    /**
     * Validates in a fixed order: agreement checkbox, name, title photo, ID photo, job title,
     * specialty areas. The first failure shows a message and stops. Certificate number and company
     * are sent even when empty.
     */
    private void answerQuestion() {
        String name = etName.getText().toString().trim();
        String certificateNo = etCertificate.getText().toString().trim();
        String company = etJob.getText().toString().trim();
        if (!checkbox.isChecked()) {
            show("请先同意强农号帐号申请确认书");
            return;
        }
        if (StringUtils.isEmpty(name)) {
            show("姓名不能为空");
            return;
        }
        if (StringUtils.isEmpty(certificateTitlePhoto)) {
            show("未上传职称证书");
            return;
        }
        if (StringUtils.isEmpty(frontIDCardPhoto)) {
            show("未上传身份证照片");
            return;
        }
        if (mJobbean == null) {
            show("请选择职称");
            return;
        }
        if (mChildrenBeans == null) {
            show("请选择专业领域");
            return;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("realName", name);
        jsonObject.addProperty("phoneNumber", "1");
        jsonObject.addProperty("title", mJobbean.getKey());
        // Only the category ids are sent, in the order the picker returned them.
        JsonArray jsonArray = new JsonArray();
        for (int i = 0; i < mChildrenBeans.size(); i++) {
            jsonArray.add(mChildrenBeans.get(i).getId());
        }
        jsonObject.add("specialAreaIds", jsonArray);
        jsonObject.addProperty("certificateNo", certificateNo);
        jsonObject.addProperty("company", company);
        jsonObject.addProperty("certificateTitlePhoto", certificateTitlePhoto);
        jsonObject.addProperty("frontIDCardPhoto", frontIDCardPhoto);
        jsonObject.addProperty("id", userCertificationId);
        // Finishing after success removes the form from the back stack behind the success screen.
        execute(getApi().Certificate(createParams(jsonObject)), new Callback<Object>(CertificationActivity.this) {
            @Override
            protected void onSuccess(Object data) {
                Intent intent = new Intent(CertificationActivity.this, CertificationsuccessrActivity.class);
                intent.putExtra("title", "专家认证");
                startActivity(intent);
                finish();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);

            }
        });
    }

    /**
     * Sends the image as multipart field "file" with type image/jpg. A non-empty response string
     * is treated as the image URL and stored in the slot chosen by `type`.
     */
    private void upload(File file) {
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/jpg"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        execute(getApi().uploadImage(body), new Callback<String>(CertificationActivity.this) {
            @Override
            protected void onSuccess(String data) {
                if (StringUtils.isNotEmpty(data)) {
                    if (type == 1) {
                        GlideUtils.load(CertificationActivity.this, data, ivTitlePhoto);
                        ivBg1.setVisibility(View.GONE);
                        certificateTitlePhoto = data;
                    } else {
                        GlideUtils.load(CertificationActivity.this, data, ivIdPhoto);
                        ivBg2.setVisibility(View.GONE);
                        frontIDCardPhoto = data;
                    }
                } else {
                    // An empty response leaves the slot's URL unset, so validation will still
                    // report the photo as missing.
                    hidden();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hidden();
            }

            // `hidden()` is called on completion as well as on the error and empty-response paths.
            @Override
            public void onComplete() {
                hidden();
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each picked file is uploaded from its compressed path, which
        // depends on compress(true) being set in the picker.
        if (RC_TAKE_TITLE == requestCode && RESULT_OK == resultCode) {
            // Each picked item is uploaded from its compressed path; with `maxSelectNum(1)` the
            // list holds one item.
            if (data != null) {
                List<LocalMedia> list = PictureSelector.obtainMultipleResult(data);
                for (int i = 0; i < list.size(); i++) {
                    String compressPath = list.get(i).getCompressPath();
                    File file = new File(compressPath);
                    upload(file);
                }
            }
        }
        Jobbean job;
        // The parcelable Jobbean's value is displayed, and its key is what `answerQuestion`
        // submits as `title`.
        if (requestCode == REQUEST_TITLE && resultCode == RESULT_OK) {
            job = data.getParcelableExtra("data");
            mJobbean = job;
            tvJobTitle.setText(job.getValue());
        }
        // Joins the category names with commas and no trailing comma; e.g. A, B, C become "A,B,C".
        if (requestCode == AREA && resultCode == RESULT_OK) {
            //专业领域
            mChildrenBeans = data.getParcelableArrayListExtra("datas");
            String title = "";
            for (int i = 0; i < mChildrenBeans.size(); i++) {
                if (i == mChildrenBeans.size() - 1) {
                    title += mChildrenBeans.get(i).getCategoryName();
                } else {
                    title += mChildrenBeans.get(i).getCategoryName() + ",";
                }
            }
            tvPart.setText(title);
        }
    }
}
