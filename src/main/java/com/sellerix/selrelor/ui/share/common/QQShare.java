/*
 * Shares a local image file to QQ, with parameters that hold only the image path and the image
 * share type.
 */
package com.sellerix.selrelor.ui.share.common;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.tencent.qq.QQ;

public class QQShare extends MobShare {

    public QQShare() {
        super(QQ.NAME);
    }

    @Override
    protected Platform.ShareParams getShareParams(String imagePath) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setImagePath(imagePath);
        sp.setShareType(Platform.SHARE_IMAGE);// 图片分享
        return sp;
    }


}
