/*
 * Receives the intent WeChat sends back after sign-in, lets the SDK dispatch it to this handler
 * and closes without showing anything.
 */
package com.sellerix.selrelor.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.sellerix.selrelor.model.WxLoginBus;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat delivers its sign-in answer here; the auth code goes to LoginActivity and MineFragment as a
 * WxLoginBus.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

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
        // Only a successful auth response is posted; cancelled, denied and non-auth responses post
        // nothing, so listeners get no failure event.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            EventBus.getDefault().post(new WxLoginBus(((SendAuth.Resp) resp).code));
        }
    }
}
