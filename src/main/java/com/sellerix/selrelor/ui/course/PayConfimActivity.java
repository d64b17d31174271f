/*
 * Pays for an order in two server steps, then hands off to the Alipay or WeChat SDK. A tv_pay
 * click runs createOrder, and the first order id it returns goes to createPaymentOrder. startPay
 * parses that response and uses the field type, set by the two option rows, to choose startAliPay
 * or startWxPay. The Alipay outcome returns through mHandler on the main thread and is posted as a
 * PayBus event, which payStatusBus turns into PayResultActivity. A PayFinisnBus event closes this
 * screen, and a userId of 0 opens login instead of wiring any controls.
 */
package com.sellerix.selrelor.ui.course;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.base.BaseNoMvpActivity;
import com.sellerix.selrelor.http.Callback;
import com.sellerix.selrelor.model.PayBus;
import com.sellerix.selrelor.model.PayResult;
import com.sellerix.selrelor.model.event.PayFinisnBus;
import com.sellerix.selrelor.ui.login.LoginActivity;
import com.sellerix.selrelor.utils.StatusBarUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PayConfimActivity extends BaseNoMvpActivity {
    /**
     * Used both to create the WeChat API object and to register the app, so both calls share one
     * value.
     */
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";

    @BindView(R.id.tv_pay)
    TextView tv_pay;
    @BindView(R.id.tv_price)
    TextView tv_price;
    @BindView(R.id.iv_select)
    ImageView iv_select;
    @BindView(R.id.iv_select1)
    ImageView iv_select1;
    @BindView(R.id.ll_wx)
    LinearLayout ll_wx;
    @BindView(R.id.ll_zfb)
    LinearLayout ll_zfb;
    /**
     * Read from the "type" extra (default 1), sent as the order's type and forwarded to the result
     * screen; it is separate from the payment-channel field type.
     */
    private int payOrderType;

    private float price;

    /**
     * Selected payment channel: 1 leads to Alipay and 2 to WeChat Pay. Both request bodies and
     * startPay branch on it.
     */
    private int type = 1;
    private int courseId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay;
    }

    @Override
    protected void initParam() {
        // Missing extras give an order type of 1, a price of 0 and a course id of 0.
        payOrderType = getIntent().getIntExtra("type", 1);
        price = getIntent().getFloatExtra("price", 0);
        courseId = getIntent().getIntExtra("courseId", 0);
    }

    @Override
    protected void initView() {

        StatusBarUtil.setLightMode(this);

        if (userId == 0) {
            startActivity(LoginActivity.class);
        } else {
            // Example: a price of 9.9 shows as "¥ 9.9元"; the float is concatenated directly, so
            // there are no fixed decimal places.
            tv_price.setText("¥ "+price + "元");
            //下单
            tv_pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    createOrder();
                }
            });

            // Selecting one row checks its icon and clears the other, keeping the icons in step
            // with type.
            ll_wx.setOnClickListener(v -> {
                type = 2;
                iv_select.setImageResource(R.mipmap.icon_checked);
                iv_select1.setImageResource(R.mipmap.icon_normal);
            });

            ll_zfb.setOnClickListener(v -> {
                type = 1;
                iv_select1.setImageResource(R.mipmap.icon_checked);
                iv_select.setImageResource(R.mipmap.icon_normal);
            });

            //默认选择支付宝
            type = 1;
            iv_select1.setImageResource(R.mipmap.icon_checked);
            iv_select.setImageResource(R.mipmap.icon_normal);
        }
    }

    private void unSelectAll() {
    }


    /**
     * 步骤一：创建订单
     */
    private void createOrder() {
        // Body holds the course id, the order type and a paymentId chosen by type; createParams
        // wraps it for the API.
        JsonObject body = new JsonObject();
        body.addProperty("id", courseId);
        body.addProperty("type", payOrderType);

        if (type == 2) {
            body.addProperty("paymentId", "10");
        } else {
            body.addProperty("paymentId", "5");
        }

        execute(getApi().createSubscribe(createParams(body)), new Callback<ArrayList<String>>(this) {
            @Override
            protected void onSuccess(ArrayList<String> orderIds) {
                if (orderIds != null) {
                    // A null result stops the flow; get(0) needs the list to hold at least one id.
                    createPaymentOrder(orderIds.get(0));
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * 创建支付订单
     */
    private void createPaymentOrder(String orderId) {
        JsonObject body = new JsonObject();
        // The server takes an array of order ids, though only one is sent here.
        JsonArray orderIds = new JsonArray();
        orderIds.add(orderId);
        body.add("orderIds", orderIds);

        // The paymentId and paymentProdcut codes follow the channel in type; the paymentId values
        // match those sent in createOrder.
        if (type == 2) {
            body.addProperty("paymentId", "10");
            body.addProperty("paymentProdcut", "1002");
        } else {
            body.addProperty("paymentId", "5");
            body.addProperty("paymentProdcut", "1001");
        }

        body.addProperty("backUrl", "");
        body.addProperty("platformCode", "android");

        // The response stays a plain Object and is parsed as text in startPay.
        execute(getApi().createPaymentOrder(createParams(body)), new Callback<Object>(this) {
            @Override
            protected void onSuccess(Object result) {

                startPay(result);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * Works on the response's toString text rather than typed fields. If the text contains
     * result_code=1000, everything after "info=" up to but not including the last character
     * becomes the payment payload. Example: for "{result_code=1000, info=abc}" the closing brace
     * is dropped and "abc" is passed on. Otherwise the text after "result_msg=" is shown the same
     * way and the loading dialog is hidden.
     */
    private void startPay(Object result) {
        loadingDialog();
        String results = result.toString();
        if (results.contains("result_code=1000")) {
            switch (type) {
                case 1:
                    String results1 = result.toString();
                    if (results1.contains("info=")) {
                        int start = results1.indexOf("info=") + 5;
                        int end = results1.length() - 1;
                        // Alipay receives the payload unchanged as its order string.
                        String info1 = results1.substring(start, end);
                        startAliPay(info1);
                    }
                    break;
                case 2:
                    String results2 = result.toString();
                    if (results2.contains("info=")) {
                        int start = results2.indexOf("info=") + 5;
                        int end = results2.length() - 1;
                        String info2 = results2.substring(start, end);
                        // For WeChat the payload is parsed as a JSON object with fastjson before
                        // its fields are read.
                        startWxPay(JSON.parseObject(info2));
                    }
                    break;
            }
        } else {
            if (results.contains("result_msg=")) {
                int start = results.indexOf("result_msg=") + 11;
                int end = results.length() - 1;
                String info2 = results.substring(start, end);
                // Example: "{result_msg=fail}" has no success marker, so "fail" is shown.
                show(info2);
            }
            hidden();
        }
    }

    /**
     * 发起微信支付
     */
    private void startWxPay(JSONObject jsonObject) {
        // Copies seven fields into a PayReq, stripping double quotes from each value.
        if (jsonObject != null) {
            PayReq request = new PayReq();
            request.appId = jsonObject.getString("appid").replaceAll("\"", "");
            request.partnerId = jsonObject.getString("partnerid").replaceAll("\"", "");
            request.prepayId = jsonObject.getString("prepayid").replaceAll("\"", "");
            request.nonceStr = jsonObject.getString("noncestr").replaceAll("\"", "");
            request.packageValue = jsonObject.getString("package").replaceAll("\"", "");
            request.timeStamp = jsonObject.getString("timestamp").replaceAll("\"", "");
            request.sign = jsonObject.getString("sign").replaceAll("\"", "");
            request.extData = "商品支付";
            // The true argument makes the SDK check the WeChat app's signature.
            IWXAPI api = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
            api.registerApp(WX_APP_ID);
            api.sendReq(request);

            // sendReq does not return the payment outcome, so the loading dialog is hidden on a
            // two-second timer.
            new Handler().postDelayed(this::hidden, 2000);
        } else {
            loadingDialog();
        }
    }

    /**
     * 发起支付宝支付
     */
    private void startAliPay(String info) {

        // payV2 blocks until the Alipay flow ends, so it runs on a new thread. Its result map is
        // posted to mHandler, which brings it back to the main thread.
        Runnable payRunnable = () -> {
            PayTask alipay = new PayTask(PayConfimActivity.this);
            Map<String, String> result = alipay.payV2(info, true);
            Message msg = new Message();
            msg.what = 1;
            msg.obj = result;
            mHandler.sendMessage(msg);
        };

        new Thread(payRunnable).start();
    }


    /**
     * Created with the no-argument constructor, so it handles messages on the thread that builds
     * the activity, the main thread. Only what == 1 carries an Alipay result.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Both outcomes are posted as PayBus and reach payStatusBus on the main
                        // thread.
                        EventBus.getDefault().post(new PayBus(true));

                    } else {
                        EventBus.getDefault().post(new PayBus(false));
                    }
                    break;
                }

                default:
                    break;
            }
        }
    };

    private void startResultActivity() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void payStatusBus(PayBus payBus) {
        if (payBus != null) {
            Intent intent = new Intent(this, PayResultActivity.class);
            intent.putExtra("isSuccess", payBus.isSuccess);
            intent.putExtra("payOrderType", payOrderType);
            intent.putExtra("price", price);
            startActivity(intent);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void payFinisnBus(PayFinisnBus pay) {
        finish();
    }

}
