/*
 * Shows and edits the signed-in user's profile: avatar, nickname, gender, birthday and region. On
 * start it fetches the editable profile into muserBean and fills the rows. It also asks for user
 * statistics to lock the nickname row for some identities, and asks whether the interest row
 * should be shown. Every edit changes muserBean, then updateUserInfo posts the whole profile and,
 * on success, fetches it again so the screen redraws from the saved copy. An avatar goes through
 * the permission checks, the picture selector, onActivityResult and upload before reaching the
 * same update.
 */
package com.sellerix.selrelor.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.JsonObject;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.base.BaseNoMvpActivity;
import com.sellerix.selrelor.http.Callback;
import com.sellerix.selrelor.model.NewInterestBean;
import com.sellerix.selrelor.model.UserBean;
import com.sellerix.selrelor.model.UserInfoBean;
import com.sellerix.selrelor.model.UserStaticstisAsyncBean;
import com.sellerix.selrelor.ui.view.CircleImageView;
import com.sellerix.selrelor.ui.view.DialogHelper;
import com.sellerix.selrelor.ui.view.TimeUtils;
import com.sellerix.selrelor.ui.view.dialog.BaseDialog;
import com.sellerix.selrelor.utils.GlideUtils;
import com.sellerix.selrelor.utils.StatusBarUtil;
import com.sellerix.selrelor.utils.StringUtils;
import com.sellerix.selrelor.utils.ToastUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/*
 *
 * 用户信息界面
 */

public class UserInfoActivity extends BaseNoMvpActivity {

    /**
     * Views filled in by UserInfoActivity_ViewBinding; they are null until binding runs and again
     * after unbind.
     */
    CircleImageView avatar;
    TextView account, tvnick;
    TextView vip;
    TextView sex;
    TextView birthday, tv_local;
    LinearLayout pl_acater, pl_account, pl_nick, pl_sex, pl_birthday, ll_local, ll_interest;

    /**
     * Profile loaded by GetCurrentUserProfileForEdit; every editor writes into it and
     * updateUserInfo sends all of its fields, so it must be loaded before any edit is submitted.
     */
    private UserBean muserBean;

    /**
     * Request code passed when opening EditNicknameActivity and matched again in onActivityResult.
     */
    private final int REQUEST_NICKNAME = 101;

    /**
     * Request code for the picture selector; onActivityResult checks it before reading the chosen
     * images.
     */
    private static final int RC_TAKE_PHOTO = 1;

    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Last region picked in showAddressDialog: addressD holds the names as "province city",
     * addressC the codes as "provinceCode cityCode".
     */
    private String addressD, addressC;
    private RxPermissions mRxPermissions;
    private UserInfoBean.ResultBean resultBean;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_info;
    }

    @Override
    protected void initParam() {
    }

    @Override
    protected void initView() {
        // The three requests below start in this order but finish independently, so each callback
        // touches only its own views.
        getUserStaticstisData();
        StatusBarUtil.setLightMode(this);
        GetCurrentUserProfileForEdit();
        // Created here, before any click can reach click(), which uses it for the avatar
        // permission request.
        mRxPermissions = new RxPermissions(this);
        // These two rows get their listeners here because the binding class wires click() only to
        // the other rows.
        ll_local.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddressDialog();
            }
        });
        ll_interest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(InterestActivity.class);
            }
        });
        getInterest();
    }

    /**
     * Shows the interest row only when the server reports it enabled; a null response leaves the
     * row as the layout set it.
     */
    private void getInterest() {
        execute(getApi().GainInterestList(), new Callback<NewInterestBean>() {
            @Override
            protected void onSuccess(NewInterestBean bean) {
                if (bean != null) {
                    if (bean.isIsEnable()) {
                        ll_interest.setVisibility(View.VISIBLE);
                    } else {
                        ll_interest.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Disables the nickname row when the user identity is 2, 3, 4 or 5, so tapping it no longer
     * opens the editor; any other value, such as 1, leaves the row as it was.
     */
    private void getUserStaticstisData() {
        execute(getApi().GetUserStaticstisAsync(userId), new Callback<UserStaticstisAsyncBean>() {
            @Override
            protected void onSuccess(UserStaticstisAsyncBean bean) {
                if (bean.getUserDto().getUserIdentity() == 2) {
                    pl_nick.setEnabled(false);
                } else if (bean.getUserDto().getUserIdentity() == 3) {
                    pl_nick.setEnabled(false);
                } else if (bean.getUserDto().getUserIdentity() == 4) {
                    pl_nick.setEnabled(false);
                } else if (bean.getUserDto().getUserIdentity() == 5) {
                    pl_nick.setEnabled(false);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * Fetches the editable profile; a null result leaves the screen and muserBean unchanged. It is
     * also called after each successful update to redraw from the saved data.
     */
    private void GetCurrentUserProfileForEdit() {
        execute(getApi().GetCurrentUserProfileForEdit(), new Callback<UserBean>() {
            @Override
            protected void onSuccess(UserBean resultBean) {
                if (resultBean != null) {
                    parseUserInfo2(resultBean);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * Stores the profile and fills every row from it. Gender 0 shows a prompt to set it, 2 shows
     * female and any other value male; the nickname falls back to the formatted phone number when
     * the name is empty.
     */
    private void parseUserInfo2(UserBean resultBean) {
        this.muserBean = resultBean;
        account.setText(StringUtils.formatPhone(muserBean.getPhoneNumber()));
        GlideUtils.loadHead(this, muserBean.getHeadimgurl(), avatar);
        if (this.muserBean.getGender() == 0) {
            sex.setText("请设置");
        } else if (this.muserBean.getGender() == 2) {
            sex.setText("女");
        } else {
            sex.setText("男");
        }
        if (StringUtils.isNotEmpty(this.muserBean.getName())) {
            tvnick.setText(this.muserBean.getName());
        } else {
            tvnick.setText(StringUtils.formatPhone((this.muserBean.getPhoneNumber())));
        }
        // The region row keeps its layout text unless a province is present; the city is appended
        // after a single space.
        if (StringUtils.isNotEmpty(resultBean.getProvince())) {
            tv_local.setText(resultBean.getProvince() + " " + resultBean.getCity());
        }
        // The birthday is held in seconds and the formatter takes milliseconds: 946684800 becomes
        // 946684800000, shown as 2000-01-01 in UTC. The row is left unchanged if formatting gives
        // an empty string.
        String birthdays = TimeUtils.getFotmatTime(resultBean.getBirthday() * 1000, "yyyy-MM-dd");
        if (StringUtils.isNotEmpty(birthdays))
            birthday.setText(birthdays);
    }

    /**
     * Click target for the bound rows. The avatar row needs all four permissions before opening
     * the picker; the nickname row opens an editor for a result; gender and birthday open pickers
     * that write muserBean and submit at once.
     */
    public void click(View v) {
        switch (v.getId()) {
            case R.id.pl_acater:
                // If any of the four permissions is missing, a dialog explains why before the
                // system request; if all are already granted, the request below returns granted at
                // once and the picker opens directly.
                if (lacksPermissions(mContext)) {
                    new BaseDialog.Builder(mContext)
                            .setMessage("需要相机和音频权限以及存储权限用于头像上传")
                            .setPositiveButton("确定", (dialog, which) -> {
                                // The callback gets true only when every listed permission is
                                // granted; a single refusal shows the toast and no picker opens.
                                mRxPermissions.request(Manifest.permission.CAMERA,
                                        Manifest.permission.RECORD_AUDIO,
                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(granted -> {
                                    if (!granted) {
                                        ToastUtils.toast("没有读写权限及相机和音频权限");
                                    } else {
                                        // Opens the gallery for one image, cropped to a square and
                                        // compressed; the result comes back to onActivityResult
                                        // under RC_TAKE_PHOTO.
                                        PictureSelector.create(this)
                                                .openGallery(PictureMimeType.ofImage())
                                                .compress(true)//是否压缩
                                                .minimumCompressSize(100)//小于100kb的不压缩
                                                .maxSelectNum(1)    // 最大图片选择数量
                                                .imageSpanCount(3)  // 每行显示个数
                                                .enableCrop(true)
                                                .freeStyleCropEnabled(false).withAspectRatio(1, 1)
                                                .synOrAsy(false)
                                                .forResult(RC_TAKE_PHOTO);
                                    }
                                });
                                dialog.dismiss();
                            })
                            .setNegativeButton("取消", (dialog, which) -> {
                                dialog.dismiss();
                            })
                            .create().show();
                } else {
                    mRxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA,
                            Manifest.permission.RECORD_AUDIO).subscribe(granted -> {
                        if (!granted) {
                            ToastUtils.toast("没有读写权限及相机和音频权限");
                        } else {
                            PictureSelector.create(this)
                                    .openGallery(PictureMimeType.ofImage())
                                    .compress(true)//是否压缩
                                    .minimumCompressSize(100)//小于100kb的不压缩
                                    .maxSelectNum(1)    // 最大图片选择数量
                                    .imageSpanCount(3)  // 每行显示个数
                                    .enableCrop(true)
                                    .freeStyleCropEnabled(false).withAspectRatio(1, 1)
                                    .synOrAsy(false)
                                    .forResult(RC_TAKE_PHOTO);
                        }
                    });

                }
                break;
            case R.id.pl_account:
                break;
            case R.id.pl_nick:
                Bundle bundle = new Bundle();
                bundle.putString("title", "昵称");
                // The current nickname text, which may be the formatted phone when no name is set,
                // is passed as the editor's starting value.
                bundle.putString("default", tvnick.getText().toString().trim());
                startActivity(EditNicknameActivity.class, bundle, REQUEST_NICKNAME);
                break;
            case R.id.pl_sex:
                final List<String> list = new ArrayList<String>();
                list.add("女");
                list.add("男");
                // Picker index 0 is female and 1 is male; index 0 maps to gender 2 and index 1
                // stays 1, matching what parseUserInfo2 displays.
                OptionsPickerView pvOptions = new OptionsPickerBuilder(this, (options1, option2, options3, v12) -> {
                    //返回的分别是三个级别的选中位置
                    String cityText = list.get(options1);
                    sex.setText(cityText);
                    // Example: choosing 女 gives options1 0, so gender 2; choosing 男 gives 1. This
                    // local shadows the sex TextView field inside the lambda.
                    int sex = options1 == 0 ? 2 : options1;

                    muserBean.setGender(sex);
                    updateUserInfo();
                }).setCyclic(false, false, false)
                        .setSubCalSize(15)//确定和取消文字大小
                        .setLineSpacingMultiplier(2.0f)//设置两横线之间的间隔倍数
                        .setSubmitColor(ContextCompat.getColor(this, R.color.c_1e81d2))//确定按钮文字颜色
                        .setCancelColor(ContextCompat.getColor(this, R.color.c_666))//取消按钮文字颜色
                        .setDividerColor(ContextCompat.getColor(this, R.color.c_333))//设置分割线的颜色
                        .setTextColorCenter(0xFF000000)
                        .build();
                pvOptions.setPicker(list);
                pvOptions.show();
                break;

            case R.id.pl_birthday:
                selectTimes();
                break;
        }
    }

    /**
     * Opens a date-only picker limited to dates from epoch 0 (1970-01-01) up to today, starting at
     * the saved birthday or at today when none is saved.
     */
    private void selectTimes() {
        Date date = null;
        try {
            boolean startsWith = String.valueOf(muserBean.getBirthday()).startsWith("0001");
            // A zero birthday, or one whose text starts with 0001, counts as unset and the picker
            // starts at today; otherwise the seconds are turned into milliseconds.
            if (muserBean.getBirthday() == 0 || startsWith)
                date = new Date(System.currentTimeMillis());
            else
                date = new Date(muserBean.getBirthday() * 1000);
        } catch (Exception e) {
            // Any failure while building the start date also falls back to today.
            date = new Date(System.currentTimeMillis());
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        Calendar startDate = Calendar.getInstance();
        startDate.setTime(new Date(0));
        Calendar endDate = Calendar.getInstance();
        endDate.setTime(new Date());


        //时间选择器
        TimePickerView pvTime = new TimePickerBuilder(this, (date1, v) -> {
            String text = TimeUtils.getFotmatTime(date1.getTime(), "yyyy-MM-dd");
            birthday.setText(text);
            // Stored back in seconds; integer division drops the millisecond part, so 946684800123
            // becomes 946684800.
            muserBean.setBirthday(date1.getTime() / 1000);
            updateUserInfo();
        })
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确定")//确认按钮文字
                .setContentTextSize(18)//滚轮文字大小
                .setTitleSize(15)
                .setTitleText("开始时间")//标题文字
                .setType(new boolean[]{true, true, true, false, false, false})//分别对应年月日时分秒 显示控制
                .setOutSideCancelable(true)//点击外部dismiss default true
                .isCyclic(false)//是否循环
                .setLineSpacingMultiplier(2.0f)
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .setGravity(Gravity.CENTER)//默认居中
                .setTitleColor(ContextCompat.getColor(this, R.color.c_333))
                .setSubmitColor(ContextCompat.getColor(this, R.color.c_1e81d2))//确定按钮文字颜色
                .setCancelColor(ContextCompat.getColor(this, R.color.c_666))//取消按钮文字颜色
                .setDividerColor(ContextCompat.getColor(this, R.color.c_333))//设置分割线的颜色
                .setDate(calendar)
                .setTitleBgColor(0xFFFFFFFF)
                .setBgColor(0xFFFFFFFF)
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .build();
        pvTime.show();
    }

    //提交用户信息
    private void updateUserInfo() {
        JsonObject jsonBody = new JsonObject();
        jsonBody.addProperty("headimgurl", muserBean.getHeadimgurl());
        jsonBody.addProperty("name", muserBean.getName());
        jsonBody.addProperty("birthday", muserBean.getBirthday());
        jsonBody.addProperty("gender", muserBean.getGender());
        jsonBody.addProperty("province", muserBean.getProvince());
        jsonBody.addProperty("provinceCode", muserBean.getProvinceCode());
        jsonBody.addProperty("city", muserBean.getCity());
        jsonBody.addProperty("cityCode", muserBean.getCityCode());
        execute(getApi().UpdateCurrentUserProfile(createParams(jsonBody)), new Callback<Object>(this) {
            @Override
            protected void onSuccess(Object resultBean) {
                GetCurrentUserProfileForEdit();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * The picked view carries a tag of the form "names,codes", each half split on one space.
     * Example: "P C,11 1101" sets province P, city C, provinceCode 11 and cityCode 1101 before the
     * update is sent.
     */
    private void showAddressDialog() {
        DialogHelper.showAddressDialog(this, v -> {
            String addrs = (String) v.getTag(R.id.tag);
            String[] addr = addrs.split(",");
            addressD = addr[0];
            // The row shows the names at once; parseUserInfo2 rewrites it after the update
            // succeeds.
            tv_local.setText(addressD);
            addressC = addr[1];

            String[] dd = addressD.split(" ");
            String[] cc = addressC.split(" ");
            muserBean.setProvince(dd[0]);
            muserBean.setCity(dd[1]);
            muserBean.setProvinceCode(Integer.parseInt(cc[0]));
            muserBean.setCityCode(Integer.parseInt(cc[1]));
            updateUserInfo();

        });
    }

    /**
     * Posts the file as the multipart part "file" typed image/jpg. A non-empty returned path
     * becomes the new avatar address and the full profile is submitted; an empty path or an error
     * calls hidden() instead.
     */
    private void upload(File file) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpg"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
        execute(getApi().uploadImage(body), new Callback<String>(this) {
            @Override
            protected void onSuccess(String path) {
                if (StringUtils.isNotEmpty(path)) {
                    muserBean.setHeadimgurl(path);
                    updateUserInfo();
                } else {
                    hidden();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hidden();
            }

            // Left empty, so nothing runs here when the request completes.
            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RC_TAKE_PHOTO == requestCode &&
                RESULT_OK == resultCode && data != null) {//相册回调
            List<LocalMedia> mSelectList = PictureSelector.obtainMultipleResult(data);
            for (int i = 0; i < mSelectList.size(); i++) {
                // The compressed path is read because compression is turned on when the picker is
                // opened.
                String path = mSelectList.get(i).getCompressPath();
                upload(new File(path));
            }
        }

        // The steps below serve only the nickname result: a cancelled screen, no intent or an
        // intent without the "data" bundle stops here, and the switch still checks
        // REQUEST_NICKNAME so a picker result never reaches it.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        if (data == null) {
            return;
        }
        Bundle bundle1 = data.getBundleExtra("data");
        if (bundle1 == null) {
            return;
        }
        final Bundle bundle = data.getBundleExtra("data");
        switch (requestCode) {
            case REQUEST_NICKNAME://昵称
                // Only a confirmed edit changes the name; the text, muserBean and the server are
                // then updated together.
                if (resultCode == RESULT_OK) {
                    String nickname = bundle.getString("result");
                    tvnick.setText(nickname);
                    muserBean.setName(nickname);
                    updateUserInfo();
                }
                break;
            default:
        }

    }

    public String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO};

    /**
     * Returns true as soon as one of the four permissions is denied, and false only when all are
     * granted.
     */
    public boolean lacksPermissions(Context context) {
        for (String permission : permissions) {
            if (lacksPermission(context, permission)) {
                return true;
            }
        }
        return false;
    }

    private static boolean lacksPermission(Context mContexts, String permission) {
        return ContextCompat.checkSelfPermission(mContexts, permission) ==
                PackageManager.PERMISSION_DENIED;
    }

}
