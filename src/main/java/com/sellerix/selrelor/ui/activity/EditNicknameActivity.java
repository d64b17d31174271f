/*
 * A reusable editor for one text field. The field's label and starting value come in as extras
 * under "title" and "default". The confirm button is enabled and styled only while the trimmed
 * input is non-empty. On confirm, the trimmed text is returned to the caller through setResult
 * under "result", and cancel simply finishes.
 */
package com.sellerix.selrelor.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import com.sellerix.selrelor.R;
import com.sellerix.selrelor.base.BaseNoMvpActivity;
import com.sellerix.selrelor.ui.view.TopBar;
import com.sellerix.selrelor.utils.StatusBarUtil;
import com.sellerix.selrelor.utils.ToastUtils;

public class EditNicknameActivity extends BaseNoMvpActivity {
    TopBar topbar;
    EditText input;
    Button cancel;
    Button affirm;

    private String title;
    private String def;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit;
    }

    @Override
    protected void initParam() {
        title = getString("title");
        def = getString("default");
    }

    @Override
    protected void initView() {
        StatusBarUtil.setLightMode(this);
        topbar.setTitle("修改" + title);
        // With no default, the field stays empty and shows a hint built from the title instead.
        if (TextUtils.isEmpty(def)) {
            input.setHint("请输入" + title);
        } else {
            input.setText(def);
        }
        cancel.setOnClickListener(v -> {
            finish();
        });
        if (input.getText().toString().trim().length() > 0) {
            affirm.setEnabled(true);
            affirm.setBackgroundResource(R.drawable.shape_red_22dp);
        } else {
            affirm.setEnabled(false);
            affirm.setBackgroundResource(R.drawable.shape_grayred_22dp);
        }
        affirm.setEnabled(false);
        // Re-checks the trimmed text after every edit, so input made only of spaces counts as
        // empty and turns the button grey.
        input.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (input.getText().toString().trim().length() > 0) {
                    affirm.setEnabled(true);
                    affirm.setBackgroundResource(R.drawable.shape_red_22dp);
                } else {
                    affirm.setEnabled(false);
                    affirm.setBackgroundResource(R.drawable.shape_grayred_22dp);
                }
            }
        });
        affirm.setOnClickListener(v -> {
            String result = input.getText().toString().trim();
            // A second check, so whitespace-only text is never returned even if the button is
            // enabled.
            if (TextUtils.isEmpty(result)) {
                ToastUtils.toast("请输入" + title);
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("result", result);
            setResult(bundle);
        });
    }
}
