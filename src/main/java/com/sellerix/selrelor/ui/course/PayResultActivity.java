/*
 * Shows the outcome of a payment passed in by PayConfimActivity through intent extras. Success
 * hides the countdown and shows a return button; failure shows a countdown and a back button.
 * Leaving after success, by the return button or the back key, posts PayFinisnBus so the
 * confirmation screen closes as well; after failure only this screen closes. A third button opens
 * the order list in WebActivity.
 */
package com.sellerix.selrelor.ui.course;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.sellerix.selrelor.R;
import com.sellerix.selrelor.base.BaseNoMvpActivity;
import com.sellerix.selrelor.model.event.PayFinisnBus;
import com.sellerix.selrelor.ui.view.timer.TimeCallback;
import com.sellerix.selrelor.ui.view.timer.TimerTaskUtils;
import com.sellerix.selrelor.utils.StatusBarUtil;
import com.sellerix.selrelor.utils.StringUtils;
import com.sellerix.selrelor.webview.WebActivity;

import org.greenrobot.eventbus.EventBus;

public class PayResultActivity extends BaseNoMvpActivity implements TimeCallback {
    @BindView(R.id.back_to_home)
    TextView back_to_home;
    @BindView(R.id.sucess_price)
    TextView priceScView;
    @BindView(R.id.times)
    TextView timesView;

    @BindView(R.id.ll_time)
    LinearLayout mLlTime;
    @BindView(R.id.iv_pay_status)
    ImageView mIvPayStatus;
    @BindView(R.id.tv_pay_status)
    TextView mTvPayStatus;
    @BindView(R.id.pay_back)
    TextView pay_back;

    @BindView(R.id.order_check)
    TextView order_check;
    private float price;
    private int payOrderType; //1：课堂  2：问答
    private boolean isSuccess;
    /**
     * Created only on failure, so it stays null after a success; onDestroy checks for that.
     */
    private TimerTaskUtils taskUtils;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_result;
    }

    @Override
    protected void initParam() {
        payOrderType = getIntent().getIntExtra("payOrderType", 1); //1：课堂  2：问答
        // A missing flag counts as success.
        isSuccess = getIntent().getBooleanExtra("isSuccess", true);
        price = getIntent().getFloatExtra("price", 0);
    }

    @Override
    protected void initView() {

        StatusBarUtil.setLightMode(this);

        if (payOrderType == 1){
            back_to_home.setText("返回课程");
        }else {
            back_to_home.setText("返回问答");
        }

        // Shows the same price as the confirmation screen, without the 元 suffix.
        priceScView.setText("¥ "+price);


        if (isSuccess) {
            //支付成功
            mTvPayStatus.setText("付款成功");
            mIvPayStatus.setImageResource(R.mipmap.icon_pay_success);
            mLlTime.setVisibility(View.GONE);
            back_to_home.setVisibility(View.VISIBLE);
            pay_back.setVisibility(View.GONE);


        } else {
            //支付失败
            mIvPayStatus.setImageResource(R.mipmap.icon_pay_fail);
            mTvPayStatus.setText("付款失败");
            mLlTime.setVisibility(View.VISIBLE);
            back_to_home.setVisibility(View.GONE);
            pay_back.setVisibility(View.VISIBLE);


            // Counts from 14400, and each tick writes the value, formatted by StringUtils.getTime,
            // into timesView.
            taskUtils = new TimerTaskUtils(14400, new TimeCallback() {
                @Override
                public void progress(int time) {
                    timesView.setText(StringUtils.getTime(time));
                }

                @Override
                public void error() {

                }
            });

            taskUtils.startTask();
        }

        back_to_home.setOnClickListener((v)->{
            //返回首页
            EventBus.getDefault().post(new PayFinisnBus(payOrderType));
            finish();
        });

        pay_back.setOnClickListener((v) -> {
            finish();
        });

        order_check.setOnClickListener((v)->{
            Intent intent2 = new Intent(this, WebActivity.class);
            intent2.putExtra("url", "https://mall.shop.example/order/list");
            startActivity(intent2);
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Skipped after a success, when no timer was started.
        if (taskUtils != null) {
            taskUtils.destroyTask();
        }
    }

    @Override
    public void onBackPressed() {
        // The event is posted only after success; after a failure the user returns to the
        // confirmation screen and can pay again.
        if (isSuccess) {
            EventBus.getDefault().post(new PayFinisnBus(payOrderType));
        }
        finish();
    }

    @Override
    public void progress(int time) {
        // Closes the screen once the count reaches zero.
        if (time == 0) {
            finish();
        }
    }

    @Override
    public void error() {
        taskUtils.destroyTask();
    }
}
