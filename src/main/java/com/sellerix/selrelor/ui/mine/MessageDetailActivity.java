/*
 * Shows one feedback reply passed in the intent by MessageActivity as title, content and time,
 * using the same labels and time formatting as the list row. initParam reads the extras and
 * initView fills the three text views.
 */
package com.sellerix.selrelor.ui.mine;

import android.widget.TextView;

import com.sellerix.selrelor.R;
import com.sellerix.selrelor.base.BaseNoMvpActivity;
import com.sellerix.selrelor.ui.view.TimeUtils;
import com.sellerix.selrelor.ui.view.TopBar;

public class MessageDetailActivity extends BaseNoMvpActivity {

    TopBar topBar;
    TextView tvTitle;
    TextView tvDate;
    TextView tvContent;
    private String title;
    private String content;
    private int time;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_messagedatail;
    }

    @Override
    protected void initParam() {
        title = getIntent().getStringExtra("title");
        content = getIntent().getStringExtra("content");
        // Read as an int with 0 as the default; initView appends "000" before formatting, as the
        // list row does.
        time = getIntent().getIntExtra("time", 0);
    }

    @Override
    protected void initView() {
        tvTitle.setText("系统回复："+title);
        tvContent.setText("反馈内容："+content);
        tvDate.setText(TimeUtils.getFotmatTime(time + "000"));
    }
}
