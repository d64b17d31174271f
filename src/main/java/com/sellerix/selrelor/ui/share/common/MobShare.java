/*
 * Shares a local image to one ShareSDK platform and reports the outcome with a toast. Each
 * subclass passes its platform name to the constructor and builds the share parameters. share()
 * asks the subclass for those parameters, registers this object as the listener, then starts the
 * share, so the result comes back through the callbacks below.
 */
package com.sellerix.selrelor.ui.share.common;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;

import com.sellerix.selrelor.R;
import com.sellerix.selrelor.base.MyApp;
import com.sellerix.selrelor.utils.ToastUtils;

import java.util.HashMap;

public abstract class MobShare implements PlatformActionListener {

    protected Platform mPlatform;

    public MobShare(String name) {
        // Looked up once per instance; every later share() call uses this same platform object.
        mPlatform = ShareSDK.getPlatform(name);
    }

    public MobShare share(String imagePath) {
        Platform.ShareParams sp = getShareParams(imagePath);
        // The listener is set before share() so the outcome reaches this object's callbacks.
        mPlatform.setPlatformActionListener(this);
        mPlatform.share(sp);
        return this;
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        String platformName = platform.getName();
        // QQ and QZone each get their own success text; every other platform gets the generic one.
        ToastUtils.toast(platformName.equals(QQ.NAME)
                ? MyApp.getContext().getString(R.string.share_tips_qq_success)
                : platformName.equals(QZone.NAME)
                ? MyApp.getContext().getString(R.string.share_tips_qq_zone_success)
                : MyApp.getContext().getString(R.string.share_tips_success));
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        ToastUtils.toast("分享失败");
        if (throwable != null) {
            // The toast is shown even when no throwable is passed; only the stack trace needs one.
            throwable.printStackTrace();
        }
    }

    @Override
    public void onCancel(Platform platform, int i) {
        ToastUtils.toast("分享取消");
    }

    protected abstract Platform.ShareParams getShareParams(String imagePath);
}
