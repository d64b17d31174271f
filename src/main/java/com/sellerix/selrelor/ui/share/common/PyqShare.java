/*
 * Shares a local image file to WeChat Moments; the parameters carry only the image path and the
 * image share type.
 */
package com.sellerix.selrelor.ui.share.common;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.moments.WechatMoments;

public class PyqShare extends MobShare {

    public PyqShare() {
        super(WechatMoments.NAME);
    }

    @Override
    protected Platform.ShareParams getShareParams(String imagePath) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setImagePath(imagePath);
        sp.setShareType(Platform.SHARE_IMAGE);// 图片分享
        return sp;
    }
}
