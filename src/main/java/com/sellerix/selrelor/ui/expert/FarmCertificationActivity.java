/*
 * Collects a farmer certification form and submits it: a type picked from a bottom dialog, a real
 * name, two text fields, two uploaded photos and an accepted confirmation checkbox. On success it
 * opens a success screen. Tapping either photo area sets type to 1 or 2 and opens a single-image
 * gallery picker. onActivityResult uploads the compressed file, and the upload callback uses type
 * to choose which preview and which URL field to fill. answerQuestion validates those URL fields
 * and sends them together with CertificationType. The job-title and category pickers return
 * through onActivityResult under request codes 101 and 100.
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

public class FarmCertificationActivity extends BaseNoMvpActivity {


	@BindView(R.id.top_bar)
	TopBar topbar;
	@BindView(R.id.et_name)
	EditText etName;
	@BindView(R.id.tv_type)
	TextView tv_type;
	@BindView(R.id.et_certificate)
	EditText etCertificate;
	@BindView(R.id.et_job)
	EditText etJob;
	@BindView(R.id.ll_jobTitle)
	LinearLayout llJobTitle;
	LinearLayout llJob;

	@BindView(R.id.tv_part)
	TextView tvPart;

	@BindView(R.id.tv_jobTitle)
	TextView tvJobTitle;
	@BindView(R.id.tv_noJob)
	TextView tv_noJob;
	TextView tv_noJobLo;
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

	@BindView(R.id.tv_confirm_txt)
	TextView tv_confirm_txt;
	@BindView(R.id.checkbox)
	CheckBox checkbox;
	@BindView(R.id.ll_part)
	LinearLayout llPart;
	/**
	 * onActivityResult tells results apart by these codes. They must stay different from each
	 * other and from RC_TAKE_TITLE (1).
	 */
	private final int REQUEST_TITLE = 101;
	private final int AREA = 100;

	/**
	 * Categories returned by QuestionCategorySelectActivity under "datas"; their names are joined
	 * into tvPart.
	 */
	private ArrayList<QuestionCategoryInfo.ChildrenBeanX.ChildrenBean> mChildrenBeans;

	/**
	 * Both photo pickers share this one request code, so the type field is what tells the two
	 * results apart.
	 */
	private static final int RC_TAKE_TITLE = 1;
	/**
	 * 1 means the title-certificate photo and 2 means the ID-card photo. It is set when a photo
	 * area is tapped and read when the upload response arrives.
	 */
	private int type = 1;
	/**
	 * Set to 0, 1 or 2 by the type dialog and sent as farmerType. The default 0 matches the first
	 * option, but submission is still blocked until tv_type has text.
	 */
	private int CertificationType = 0;

	private Jobbean mJobbean;
	/**
	 * URLs or paths returned by the upload call; a null or empty value blocks submission.
	 */
	private String certificateTitlePhoto, frontIDCardPhoto;
	private int titleId;
	private int userCertificationId;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_farmcertification;
	}


	@Override
	protected void initParam() {

		// The caller's id defaults to 0 when the extra is absent, and answerQuestion sends it as
		// "id".
		userCertificationId = getIntent().getIntExtra("userCertificationId", 0);
		StatusBarUtil.setLightMode(this);
		topbar.setRightClick(view -> {
			Intent intent = new Intent(FarmCertificationActivity.this , WebActivity.class);
			intent.putExtra("url", "https://h5.farmapp.example/pages/help");
			startActivity(intent);
		});
	}

	/**
	 * Builds a full-width, content-height dialog pinned to the bottom of the screen. Each of the
	 * three options writes its label into tv_type, sets the matching code and dismisses the
	 * dialog.
	 */
	private void showtypeDialog() {
		//显示dialog
		final Dialog mBottomSheetDialog = new Dialog(this, R.style.share_dialog);
		View shareView = View.inflate(this, R.layout.dialog_certype, null);
		mBottomSheetDialog.setContentView(shareView);
		//获取Dialog的窗口对象及属性
		mBottomSheetDialog.setCancelable(true);
		Window window1 = mBottomSheetDialog.getWindow();
		WindowManager.LayoutParams params = window1.getAttributes();
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		mBottomSheetDialog.getWindow().setAttributes(params);
		window1.setGravity(Gravity.BOTTOM);
		mBottomSheetDialog.show();
		TextView tv_type1 = shareView.findViewById(R.id.tv_type1);
		TextView tv_type2 = shareView.findViewById(R.id.tv_type2);
		TextView tv_type3 = shareView.findViewById(R.id.tv_type3);

		// The label written to tv_type is what answerQuestion checks, so choosing any option
		// passes the type check.
		tv_type1.setOnClickListener(view -> {
			tv_type.setText("生产经营型农民");
			CertificationType = 0;
			mBottomSheetDialog.dismiss();

		});
		tv_type2.setOnClickListener(view -> {
			tv_type.setText("专业技能型农民");
			CertificationType = 1;
			mBottomSheetDialog.dismiss();
		});

		tv_type3.setOnClickListener(view -> {
			tv_type.setText("社会服务型农民");
			CertificationType = 2;
			mBottomSheetDialog.dismiss();
		});
	}

	@Override
	public void initView() {
		llJobTitle.setOnClickListener(view -> startActivity(ExpertJobActivity.class, REQUEST_TITLE));
		llPart.setOnClickListener(view -> {
			// The isCertification flag is passed to the category selector, which answers under
			// AREA with an ArrayList extra "datas".
			Intent in = new Intent(FarmCertificationActivity.this, QuestionCategorySelectActivity.class);
			in.putExtra("isCertification", true);
			startActivityForResult(in, AREA);
		});
		tv_type.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showtypeDialog();
			}
		});
		tv_confirm_txt.setOnClickListener(view -> {
			Intent intent = new Intent(FarmCertificationActivity.this , WebActivity.class);
			intent.putExtra("url", "https://h5.farmapp.example/pages/confirmation");
			startActivity(intent);
		});
		// The watcher limits the name field using a limit of 20 and shows the given message.
		EditTextLimitTextWatcher mEditTextLimitTextWatcher = new EditTextLimitTextWatcher(this, etName, 20, "最多10个字符或20个英文字母");
		etName.addTextChangedListener(mEditTextLimitTextWatcher);
		btnSubmit.setOnClickListener(view -> {
			answerQuestion();
		});
		// Both photo areas open the same picker: images only, compressed, at most one image, no
		// crop. They differ only in the type value set first.
		rlTitle.setOnClickListener(view -> {
			type = 1;
			PictureSelector.create(this).openGallery(PictureMimeType.ofImage())
					.compress(true)
					.minimumCompressSize(100)
					.maxSelectNum(1)
					.imageSpanCount(3)
					.enableCrop(false)
					.freeStyleCropEnabled(false)
					.withAspectRatio(1, 1)// 裁剪比例
					.synOrAsy(false)
					.forResult(RC_TAKE_TITLE);
		});
		rlId.setOnClickListener(view -> {
			type = 2;
			PictureSelector.create(this).openGallery(PictureMimeType.ofImage())
					.compress(true)
					.minimumCompressSize(100)
					.maxSelectNum(1)
					.imageSpanCount(3)
					.enableCrop(false)
					.freeStyleCropEnabled(false)
					.withAspectRatio(1, 1)// 裁剪比例
					.synOrAsy(false)
					.forResult(RC_TAKE_TITLE);
		});


	}


	/**
	 * Checks run in this order: checkbox, type label, name, title photo, ID photo. The first
	 * failure shows a toast and returns, and etJob and etCertificate may be empty. The keys follow
	 * the code: the etJob text goes out as certificateNo and the etCertificate text as company.
	 */
	private void answerQuestion() {
		String name = etName.getText().toString().trim();
		String certificate = etCertificate.getText().toString().trim();
		String job = etJob.getText().toString().trim();


		if (!checkbox.isChecked()) {
			show("请先同意强农号帐号申请确认书");
			return;
		}

		if (StringUtils.isEmpty(tv_type.getText().toString().trim())) {
			show("请选择认证类型");
			return;
		}

		if (StringUtils.isEmpty(name)) {
			show("请输入真实姓名");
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


		JsonObject param = new JsonObject();
		param.addProperty("realName", name);
		param.addProperty("certificateNo", job);
		param.addProperty("company", certificate);
		param.addProperty("certificateTitlePhoto", certificateTitlePhoto);
		param.addProperty("frontIDCardPhoto", frontIDCardPhoto);
		param.addProperty("id", userCertificationId);
		param.addProperty("farmerType", CertificationType);

		// On success the form screen opens the success page with its title and then finishes
		// itself, so pressing back does not return to the submitted form.
		execute(getApi().CertificateFarmer(createParams(param)), new Callback<Object>(this) {
			@Override
			protected void onSuccess(Object data) {
				Intent intent = new Intent(FarmCertificationActivity.this, CertificationsuccessrActivity.class);
				intent.putExtra("title", "职业农民认证");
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
	 * Sends the file as a multipart part named "file" with type image/jpg and the file's own name.
	 * A non-empty string response is treated as the stored image location; it is loaded into the
	 * preview, the placeholder background is hidden, and the value is kept for submission.
	 * hidden() is called on an empty response, on an error and on completion.
	 */
	private void upload(File imageFile) {
		RequestBody imageBody = RequestBody.create(MediaType.parse("image/jpg"), imageFile);
		MultipartBody.Part image = MultipartBody.Part.createFormData("file", imageFile.getName(), imageBody);
		execute(getApi().uploadImage(image), new Callback<String>(FarmCertificationActivity.this) {
			@Override
			protected void onSuccess(String data) {
				if (StringUtils.isNotEmpty(data)) {
					// type is read when the response arrives, not when the upload started. A later
					// tap on the other photo area before the response arrives therefore changes
					// which slot gets this result.
					if (type == 1) {
						GlideUtils.load(FarmCertificationActivity.this, data, ivTitlePhoto);
						ivBg1.setVisibility(View.GONE);
						certificateTitlePhoto = data;
					} else {
						GlideUtils.load(FarmCertificationActivity.this, data, ivIdPhoto);
						ivBg2.setVisibility(View.GONE);
						frontIDCardPhoto = data;
					}
				} else {
					hidden();
				}
			}

			@Override
			public void onError(Throwable e) {
				super.onError(e);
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

		// The compressed path is used because the picker was opened with compress(true). The loop
		// starts one upload per selected item; with maxSelectNum(1) that is normally a single
		// upload.
		if (RC_TAKE_TITLE == requestCode && Activity.RESULT_OK == resultCode && data != null) {
			List<LocalMedia> resultTitle = PictureSelector.obtainMultipleResult(data);
			for (int i = 0; i < resultTitle.size(); i++) {
				String mPath = resultTitle.get(i).getCompressPath();
				upload(new File(mPath));
			}
		}

		if (requestCode == REQUEST_TITLE && resultCode == Activity.RESULT_OK) {
			// The Jobbean comes from ExpertJobActivity's "data" extra, and its value is shown as
			// the chosen title.
			mJobbean = data.getParcelableExtra("data");
			tvJobTitle.setText(mJobbean.getValue());
		}

		if (requestCode == AREA && resultCode == Activity.RESULT_OK) {
			mChildrenBeans = data.getParcelableArrayListExtra("datas");
			// Joins the category names with commas and no trailing comma. For example, the names
			// A, B and C give "A,B,C", and an empty list gives "".
			StringBuilder menuList = new StringBuilder();
			for (int i = 0; i < mChildrenBeans.size(); i++) {
				if (i == mChildrenBeans.size() - 1) {
					menuList.append(mChildrenBeans.get(i).getCategoryName());
				} else {
					menuList.append(mChildrenBeans.get(i).getCategoryName()).append(",");
				}


			}
			tvPart.setText(menuList.toString());
		}
	}
}
