/*
 * A feedback form. A live counter shows how many characters the content has against 200.
 * Submitting checks the input in stages and then sends the trimmed content and contact text to the
 * CreateFeedback API. Empty content is rejected by the click handler. Content under 10 trimmed
 * characters and an empty contact field are rejected in CreateFeedback. On success the screen
 * shows a toast and closes.
 */
package com.sellerix.selrelor.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.base.BaseNoMvpActivity;
import com.sellerix.selrelor.http.Callback;
import com.sellerix.selrelor.ui.view.TopBar;
import com.sellerix.selrelor.ui.view.qmui.QMUIRoundButton;
import com.sellerix.selrelor.utils.StatusBarUtil;
import com.sellerix.selrelor.utils.StringUtils;
import com.sellerix.selrelor.utils.ToastUtils;

public class FeedBackActivity extends BaseNoMvpActivity {

    EditText etContent;
    EditText etPhone;
    TextView tvNum;
    TopBar topbar;
    QMUIRoundButton btnSubmit;

    @Override
    public void initView() {
        StatusBarUtil.setLightMode(this);
        btnSubmit.setOnClickListener(v -> {
            if (StringUtils.isEmpty(etContent.getText().toString().trim())) {
                ToastUtils.toast("请输入反馈内容");
                return;
            }
            CreateFeedback();
        });
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts the raw text, spaces included, so "  hello" shows 7/200 even though only
                // the trimmed text is sent.
                tvNum.setText(s.length() + "/200");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Checks run in order and stop at the first failure. For example, 9 trimmed characters are
     * rejected before the contact field is looked at.
     */
    private void CreateFeedback() {
        if (etContent.getText().toString().trim().length() < 10) {
            show("请输入10字以上的详细描述");
            return;
        }
        if (StringUtils.isEmpty(etPhone.getText().toString().trim())) {
            show("请输入联系方式");
            return;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("reportType", "2");
        jsonObject.addProperty("content", etContent.getText().toString().trim());
        jsonObject.addProperty("contactInfo", etPhone.getText().toString().trim());
        // The request body is built by createParams from the JSON object. On success the screen
        // toasts and finishes; errors are passed straight to the base Callback handling.
        execute(getApi().CreateFeedback(createParams(jsonObject)), new Callback<Object>() {
            @Override
            protected void onSuccess(Object o) {
                ToastUtils.toast("提交成功");
                finish();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initParam() {

    }


}
