/*
 * Collects an application to run a live stream, made of a title, one cover image, and start and
 * end times, then submits it for review. Clicks set timeType before opening the time picker, so
 * its single callback knows whether to fill startTime or endTime. The gallery result stores the
 * cover's local path in imageUrl. applyNewsInfo validates these fields, uploadContentImage sends
 * the cover, and its returned URL is passed to upNewsData, which posts the form with times in
 * seconds.
 */
package com.sellerix.selrelor.ui.publish;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.JsonObject;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.base.BaseNoMvpKeyActivity;
import com.sellerix.selrelor.http.Callback;
import com.sellerix.selrelor.ui.view.TimeUtils;
import com.sellerix.selrelor.utils.GlideUtils;
import com.sellerix.selrelor.utils.StatusBarUtil;
import com.sellerix.selrelor.utils.StringUtils;
import com.sellerix.selrelor.webview.WebActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import butterknife.BindView;
import butterknife.OnClick;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class PublishLiveActivity extends BaseNoMvpKeyActivity {

    @BindView(R.id.ibLeft)
    ImageView mIbLeft;
    @BindView(R.id.et_title)
    EditText mEtTitle;
    @BindView(R.id.iv_content)
    ImageView mIvContent;
    @BindView(R.id.bt_apply)
    Button mBtApply;
    @BindView(R.id.tv_start_time)
    TextView mTvStartTime;
    @BindView(R.id.tv_time)
    TextView mTvTime;
    @BindView(R.id.rl_time)
    RelativeLayout mRlTime;
    @BindView(R.id.rl_start_time)
    RelativeLayout mRlStartTime;
    @BindView(R.id.tv_live_agree)
    TextView tv_live_agree;



    /**
     * Local compressed path of the chosen cover; empty until a picture is picked, which
     * applyNewsInfo rejects.
     */
    private String imageUrl;
    /**
     * Picked times in epoch milliseconds; 0 means not chosen yet, which applyNewsInfo checks for
     * both.
     */
    private long startTime = 0;
    private long endTime = 0;
    /**
     * 1 when the start row opened the picker, 2 for the end row; read by the picker callback to
     * choose the target field.
     */
    private int timeType;



    @Override
    protected void initParam() {

    }

    @Override
    protected void initView() {

        StatusBarUtil.setLightMode1(this);
        StatusBarUtil.setColor(this, this.getResources().getColor(R.color.white), 0);

        // Builds the notice with a clickable, coloured range that opens the live agreement page in
        // WebActivity.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append("注：当前直播仅针对对公入驻的账号开放，申请直播前请认真阅读  直播协议 ");
        spannableStringBuilder.append("。申请成功视为同意直播协议相关内容。");

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(PublishLiveActivity.this, WebActivity.class);
                intent.putExtra("url", "https://h5.farmapp.example/pages/liveDeal");
                PublishLiveActivity.this.startActivity(intent);
            }
        };
        // The range 31 to 36 is tied to the characters of the first appended sentence, so editing
        // that text needs these indices moved too.
        spannableStringBuilder.setSpan(clickableSpan, 31, 36, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_live_agree.setText(spannableStringBuilder);
        tv_live_agree.setMovementMethod(LinkMovementMethod.getInstance());
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#1A7BD7"));
        spannableStringBuilder.setSpan(foregroundColorSpan, 31, 36, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //设置一部分字体的颜色
        // Set again after the colour span is added, since the view holds its own copy of the text
        // from the earlier call.
        tv_live_agree.setText(spannableStringBuilder);
    }

    @OnClick({R.id.ibLeft, R.id.iv_content, R.id.bt_apply, R.id.rl_start_time, R.id.rl_time,R.id.iv_title})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ibLeft:
                finish();
                break;
            case R.id.iv_content:
                // Single-image pick; request code 100 is matched in onActivityResult.
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .compress(true)// 图片压缩
                        .minimumCompressSize(100)
                        .maxSelectNum(1)// 最大图片选择数量
                        .imageSpanCount(3)// 每行显示个数
                        .enableCrop(false)
                        .freeStyleCropEnabled(false)
                        .withAspectRatio(1, 1)// 裁剪比例
                        .synOrAsy(false)
                        .forResult(100);
                break;
            case R.id.rl_start_time:

                // timeType must be set before selectTimes, as the shared picker callback reads it
                // when a time is confirmed.
                timeType = 1;
                selectTimes();
                break;
            case R.id.rl_time:
                timeType = 2;
                selectTimes();
                break;
            case R.id.bt_apply:
                applyNewsInfo();
                break;
            case R.id.iv_title:
                Intent  mIntent = new Intent(this,WebActivity.class);
                mIntent.putExtra("url","https://h5.farmapp.example/pages/liveRules");
                startActivity(mIntent);
                break;
            default:
                break;
        }
    }

    /**
     * Opens a picker with year through minute columns, starting at the current time; the confirmed
     * date is stored in milliseconds and shown in the row chosen by timeType.
     */
    private void selectTimes() {

        Date date = new Date(System.currentTimeMillis());
        final Calendar c = Calendar.getInstance();
        c.setTime(date);

        TimePickerView pvTime = new TimePickerBuilder(this, (date1, v) -> {
            // This formatted string is only for display; the stored value is the raw millisecond
            // time.
            String time = TimeUtils.getFotmatTime(date1.getTime(), "yyyy-MM-dd HH-mm");
            if (timeType == 1) {
                startTime = date1.getTime();
                mTvStartTime.setText(time);
            } else {
                endTime = date1.getTime();
                mTvTime.setText(time);
            }
        }).setCancelText("取消")
                .setSubmitText("确定")
                .setContentTextSize(18)
                .setTitleSize(15)
                .setTitleText("选择时间")
                .setType(new boolean[]{true, true, true, true, true, false})//分别对应年月日时分秒
                .setOutSideCancelable(true)
                .isCyclic(false)
                .setLineSpacingMultiplier(2.0f)
                .setGravity(Gravity.CENTER)
                .setTitleColor(ContextCompat.getColor(this, R.color.c_333))
                .setSubmitColor(ContextCompat.getColor(this, R.color.c_1e81d2))
                .setCancelColor(ContextCompat.getColor(this, R.color.c_666))
                .setDividerColor(ContextCompat.getColor(this, R.color.c_333))
                .setDate(c)
                .setTitleBgColor(Color.WHITE)
                .setBgColor(Color.WHITE)
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(false)
                .build();
        pvTime.show();
    }

    /**
     * Checks the form in order and stops at the first failure with a message; only a fully valid
     * form starts the upload.
     */
    private void applyNewsInfo() {
        String title = mEtTitle.getText().toString().trim();
        if (StringUtils.isEmpty(title)) {
            show("请输入标题");
            return;
        }

        if (title.length() < 5) {
            show("标题不能少于5个字");
            return;
        }

        if (TextUtils.isEmpty(imageUrl)) {
            show("请选择封面");
            return;
        }

        // Also bounds the trimmed title at 50 characters; a title of 51 characters fails here,
        // while short titles were already caught above.
        if (title.length() < 5 || title.length() > 50) {
            show("标题字数为5-50字");
            return;
        }

        if (startTime == 0) {
            show("请选择开始时间");
            return;
        }

        if (endTime == 0) {
            show("请选择结束时间");
            return;
        }

        // Equal start and end times pass; only a start later than the end is refused.
        if (startTime > endTime) {
            show("结束时间不能小于开始时间");
            return;
        }

        uploadContentImage();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the first picked item is used; its compressed path is kept and previewed right
        // away, before any upload.
        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            List<LocalMedia> mPickPicture = PictureSelector.obtainMultipleResult(data);
            imageUrl = mPickPicture.get(0).getCompressPath();
            GlideUtils.load(this, imageUrl, mIvContent);
        }
    }

    /**
     * Uploads the cover as multipart field "file" and passes the returned URL to upNewsData; a
     * null result or an error calls hidden() instead.
     */
    private void uploadContentImage() {

        loadingDialog();

        File file = new File(imageUrl);
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpg"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
        execute(getApi().uploadImage(body), new Callback<String>(this, Callback.Type.LOADING_NO) {
            @Override
            protected void onSuccess(String s) {
                if (s != null) {
                    upNewsData(s);
                } else {
                    hidden();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hidden();
            }

        });
    }

    /**
     * Sends the cover URL as a single string, the trimmed title as name and both times in seconds;
     * on success it shows a message and closes.
     */
    private void upNewsData(String imagePath) {

        String title = mEtTitle.getText().toString().trim();

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("coverImages", imagePath);
        jsonObject.addProperty("name", title);
        // Integer division drops the milliseconds: 1,700,000,000,123 becomes 1,700,000,000.
        jsonObject.addProperty("startTime", startTime / 1000);
        jsonObject.addProperty("endTime", endTime / 1000);

        execute(getApi().publishLve(createParams(jsonObject)), new Callback<Object>(this) {
            @Override
            protected void onSuccess(Object object) {
                show("申请直播成功，请等待审核");
                finish();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_public_live;
    }
}
