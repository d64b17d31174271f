/*
 * Collects a farm-talent certification request and submits it. initView wires the form: the two
 * photo areas open a single-image gallery picker, the job-title and category rows start selection
 * screens, and the submit button runs answerQuestion. Results come back through onActivityResult,
 * which either uploads the chosen photo via upload or shows the picked job and categories. upload
 * stores the returned string in certificateTitlePhoto or frontIDCardPhoto, depending on the shared
 * type field. answerQuestion checks the consent box, name, certification text and both photo
 * strings, then posts them as JSON; on success it opens the success screen and finishes.
 */
package com.sellerix.selrelor.ui.expert;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.sellerix.selrelor.webview.WebActivity;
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

/**
 * Keeps form state in fields between the picker screens and the final submit, since each selection
 * returns in a separate onActivityResult call.
 */
public class FarmTalentCertificationActivity extends BaseNoMvpActivity {

    @BindView(R.id.topbar)
    TopBar topbar;
    @BindView(R.id.et_name)
    EditText etName;
    /**
     * Its trimmed text is sent as certificateNo and, unlike the name, is not checked for
     * emptiness.
     */
    @BindView(R.id.et_job)
    EditText etJob;
    /**
     * Free-text certification details, submitted as talentInfo and required to be non-empty.
     */
    @BindView(R.id.et_cerMsg)
    EditText et_cerMsg;
    @BindView(R.id.ll_job)
    LinearLayout llJob;
    @BindView(R.id.tv_part)
    TextView tvPart;
    @BindView(R.id.ll_part)
    LinearLayout llPart;
    @BindView(R.id.tv_jobTitle)
    TextView tvJobTitle;
    @BindView(R.id.ll_jobTitle)
    LinearLayout llJobTitle;
    /**
     * Its trimmed text is sent under the key company.
     */
    @BindView(R.id.et_certificate)
    EditText etCertificate;
    @BindView(R.id.btn_submit)
    QMUIRoundButton btnSubmit;
    @BindView(R.id.iv_TitlePhoto)
    ImageView ivTitlePhoto;
    @BindView(R.id.iv_bg1)
    ImageView ivBg1;
    @BindView(R.id.iv_idPhoto)
    ImageView ivIdPhoto;
    @BindView(R.id.iv_bg2)
    ImageView ivBg2;
    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;
    @BindView(R.id.rl_id)
    RelativeLayout rlId;
    @BindView(R.id.tv_noname)
    TextView tv_noname;
    @BindView(R.id.tv_noJob)
    TextView tv_noJob;
    @BindView(R.id.tv_noJobLo)
    TextView tv_noJobLo;
    @BindView(R.id.tv_type)
    TextView tv_type;
    @BindView(R.id.tv_confirm_txt)
    TextView tv_confirm_txt;
    /**
     * Must be checked before any other field is validated in answerQuestion.
     */
    @BindView(R.id.checkbox)
    CheckBox checkbox;
    /**
     * Request code shared by both photo pickers. Which photo a result belongs to is told apart
     * only by type.
     */
    private static final int RC_TAKE_TITLE = 1;

    private int titleId;
    /**
     * Set from the job-title screen's result. Only its value is shown, in tvJobTitle.
     */
    private Jobbean mJobbean;
    /**
     * Categories returned by the category picker under the key datas. Their names are joined into
     * tvPart.
     */
    private ArrayList<QuestionCategoryInfo.ChildrenBeanX.ChildrenBean> mChildrenBeans;
    /**
     * Strings returned by the image upload. Both must be non-empty before answerQuestion submits.
     */
    private String frontIDCardPhoto, certificateTitlePhoto;
    /**
     * REQUEST_TITLE and AREA differ from each other and from RC_TAKE_TITLE, so each
     * onActivityResult branch matches only one source.
     */
    private final int REQUEST_TITLE = 101;
    private final int AREA = 100;
    /**
     * type is 1 for the title-certificate photo and 2 for the ID photo. CertificationType is 0, 1
     * or 2, matching the option picked in showtypeDialog.
     */
    private int userCertificationId,type =1,CertificationType =0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_farmtalentcertification;
    }

    @Override
    protected void initParam() {
        // Defaults to 0 when the starter sent no id. The value is sent as id on submit.
        userCertificationId = getIntent().getIntExtra("userCertificationId",0);
        StatusBarUtil.setLightMode(this);
        // The top bar's right action opens the help page in WebActivity.
        topbar.setRightClick(v -> {
            Intent intent= new Intent(FarmTalentCertificationActivity.this, WebActivity.class);
            intent.putExtra("url","https://h5.agri-portal.example/pages/help");
            startActivity(intent);
        });
    }

    /**
     * Shows a bottom sheet with three type options. The window is stretched to full width and
     * wrap-content height and pinned to the bottom before show. Each option writes its label into
     * tv_type, sets CertificationType to 0, 1 or 2 in that order, and dismisses the sheet.
     */
    private void showtypeDialog() {
        final Dialog dlg = new Dialog(this, R.style.share_dialog);
        View dialog = View.inflate(this, R.layout.dialog_certype, null);
        dlg.setContentView(dialog);
        dlg.setCancelable(true);
        Window window = dlg.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        dlg.getWindow().setAttributes(params);
        window.setGravity(Gravity.BOTTOM);
        dlg.show();
        // The option views are looked up after show, on the inflated content view that already
        // holds them.
        TextView tv_type1=dialog.findViewById(R.id.tv_type1);
        TextView tv_type2=dialog.findViewById(R.id.tv_type2);
        TextView tv_type3=dialog.findViewById(R.id.tv_type3);
        tv_type1.setOnClickListener(vx->{
            tv_type.setText("生产经营型农民");
            CertificationType =0;
            dlg.dismiss();
        });
        tv_type2.setOnClickListener(vx->{
            tv_type.setText("专业技能型农民");
            CertificationType =1;
            dlg.dismiss();
        });
        tv_type3.setOnClickListener(vx->{
            tv_type.setText("社会服务型农民");
            CertificationType =2;
            dlg.dismiss();
        });
    }

    @Override
    public void initView() {
        llJobTitle.setOnClickListener(v -> {
            // Uses REQUEST_TITLE, the code that onActivityResult checks before reading the chosen
            // job from the extra named data.
            startActivity(ExpertJobActivity.class, REQUEST_TITLE);
        });
        llPart.setOnClickListener(view -> {
            Intent intent = new Intent(this, QuestionCategorySelectActivity.class);
            // The isCertification flag goes to the category screen, and its result comes back
            // under AREA.
            intent.putExtra("isCertification", true);
            startActivityForResult(intent, AREA);
        });
        tv_confirm_txt.setOnClickListener(vv->{
            Intent intent= new Intent(this, WebActivity.class);
            intent.putExtra("url","https://h5.agri-portal.example/pages/confirmation");
            startActivity(intent);
        });
        // Built with a limit of 20 and a hint text about that limit, then attached to etName.
        EditTextLimitTextWatcher emojiFilter = new EditTextLimitTextWatcher(this, etName, 20, "最多10个字符或20个英文字母");
        etName.addTextChangedListener(emojiFilter);
        btnSubmit.setOnClickListener(view -> {
            answerQuestion();
        });

        rlTitle.setOnClickListener(view -> {
            // type must be set before the picker opens, because the upload callback reads it to
            // decide which image and field receive the result.
            type = 1;
            // Compression is on, which is why onActivityResult reads getCompressPath. At most one
            // image can be chosen.
            PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .compress(true)
                    .minimumCompressSize(100)
                    .maxSelectNum(1)
                    .imageSpanCount(3)
                    .enableCrop(false)
                    .freeStyleCropEnabled(false)
                    .withAspectRatio(1, 1)
                    .synOrAsy(false)
                    .forResult(RC_TAKE_TITLE);
        });

        rlId.setOnClickListener(view -> {
            // Same picker settings and request code as the title photo. Only type = 2 differs,
            // which routes the upload to the ID photo.
            type = 2;
            PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .compress(true)
                    .minimumCompressSize(100)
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
     * 提交认证信息
     */
    private void answerQuestion() {
        // All four inputs are trimmed, so whitespace-only entries count as empty in the checks
        // below.
        String name = etName.getText().toString().trim();
        String certificateTitle = etCertificate.getText().toString().trim();
        String certificateNo = etJob.getText().toString().trim();
        String talentInfo = et_cerMsg.getText().toString().trim();
        // The checks stop at the first failure and show one message. The order is consent, name,
        // certification text, title photo, then ID photo.
        if (!checkbox.isChecked()) {
            show("请先同意强农号帐号申请确认书");
            return;
        }
        if (StringUtils.isEmpty(name)) {
            show("请输入真实姓名");
            return;
        }
        if (StringUtils.isEmpty(talentInfo)) {
            show("请输入认证信息");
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
        // certificateNo (from etJob) and company (from etCertificate) may be empty strings. Only
        // the checked values are guaranteed non-empty.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("realName", name);
        jsonObject.addProperty("certificateNo", certificateNo);
        jsonObject.addProperty("company", certificateTitle);
        jsonObject.addProperty("certificateTitlePhoto", certificateTitlePhoto);
        jsonObject.addProperty("frontIDCardPhoto", frontIDCardPhoto);//身份证件照面照片
        jsonObject.addProperty("id", userCertificationId);
        jsonObject.addProperty("talentInfo", talentInfo);
        // The JSON is wrapped by createParams before the CertificateTalent call, and the callback
        // is tied to this activity.
        execute(getApi().CertificateTalent(createParams(jsonObject)), new Callback<Object>(this) {
            @Override
            protected void onSuccess(Object s) {

                // finish removes the form, so going back from the success screen does not return
                // to it.
                Intent intent=new Intent(FarmTalentCertificationActivity.this, CertificationsuccessrActivity.class);
                intent.putExtra("title","三农达人认证");
                startActivity(intent);
                finish();
            }

            @Override
            public void onError(Throwable e) {
                // Errors get only the base callback's handling. The form stays open with its
                // values for another try.
                super.onError(e);
            }
        });
    }


    //上传图片
    private void upload(File file) {
        // Sends the file as a multipart part named file, with media type image/jpg and its
        // original file name.
        RequestBody photoRequestBody = RequestBody.create(MediaType.parse("image/jpg"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData(
                "file", file.getName(), photoRequestBody);
        execute(getApi().uploadImage(part), new Callback<String>(this) {
            @Override
            protected void onSuccess(String s) {
                // A non-empty returned string is used both as the Glide source and as the value
                // submitted later. For example, with type 1 it fills ivTitlePhoto, hides ivBg1 and
                // sets certificateTitlePhoto.
                if (StringUtils.isNotEmpty(s)) {
                    if (type == 1){
                        GlideUtils.load(FarmTalentCertificationActivity.this, s, ivTitlePhoto);
                        ivBg1.setVisibility(View.GONE);
                        certificateTitlePhoto = s;
                    }else {
                        GlideUtils.load(FarmTalentCertificationActivity.this, s, ivIdPhoto);
                        ivBg2.setVisibility(View.GONE);
                        frontIDCardPhoto = s;
                    }
                } else {
                    // An empty reply changes no photo field, so the matching submit check still
                    // fails.
                    hidden();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // hidden() is called from this error path, from the empty-reply path and from
                // onComplete.
                hidden();
            }

            @Override
            public void onComplete() {
                hidden();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checks data for null before reading the picker's media list.
        if (RC_TAKE_TITLE == requestCode && Activity.RESULT_OK == resultCode
                && data != null) {
            List<LocalMedia> media = PictureSelector.obtainMultipleResult(data);
            // maxSelectNum(1) limits this to one item. Each item is uploaded from its compressed
            // path, and type, as read when the upload reply arrives, decides where the result
            // goes.
            for (int i = 0; i < media.size(); i++) {

                String mPhotopath = media.get(i).getCompressPath();
                upload(new File(mPhotopath));


            }
        }
        if (requestCode == REQUEST_TITLE && resultCode == Activity.RESULT_OK) {
            // Reads the chosen Jobbean from the extra named data and shows its value.
            mJobbean = data.getParcelableExtra("data");
            tvJobTitle.setText(mJobbean.getValue());
        }
        if (requestCode == AREA && resultCode == Activity.RESULT_OK) {
            mChildrenBeans = data.getParcelableArrayListExtra("datas");
            // Joins category names with commas and no trailing comma; for example, names A, B, C
            // give A,B,C. An empty list leaves tvPart blank.
            String str = "";
            for (int i = 0; i < mChildrenBeans.size(); i++) {
                if (i == mChildrenBeans.size() - 1) {
                    str += mChildrenBeans.get(i).getCategoryName();
                } else {
                    str += mChildrenBeans.get(i).getCategoryName() + ",";
                }
            }
            tvPart.setText(str);
        }
    }
}
