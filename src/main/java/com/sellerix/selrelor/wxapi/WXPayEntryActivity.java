/*
 * Receives WeChat's payment result intent, lets the SDK dispatch it to this handler and closes at
 * once.
 */
package com.sellerix.selrelor.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.sellerix.selrelor.model.PayBus;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat delivers its payment answer here; PayConfimActivity reads it as a PayBus.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof PayResp) {
            // Every payment response is posted; success is true only for ERR_OK, so cancelled and
            // failed payments both arrive as false.
            EventBus.getDefault().post(new PayBus(resp.errCode == BaseResp.ErrCode.ERR_OK));
        }
    }
}
