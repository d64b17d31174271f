/*
 * Shares an image by text message through ShareSDK's ShortMessage platform, supplying image-type
 * share parameters to the MobShare superclass.
 */
package com.sellerix.selrelor.ui.share.common;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.system.text.ShortMessage;

/**
 * 短信分享
 */
public class SMSShare extends MobShare {

    public SMSShare() {
        super(ShortMessage.NAME);
    }

    @Override
    protected Platform.ShareParams getShareParams(String imagePath) {
        ShortMessage.ShareParams shortMessage = new ShortMessage.ShareParams();
        shortMessage.setImagePath(imagePath);
        // Marks the share as image-only, which matches setting only an image path with no text or
        // title.
        shortMessage.setShareType(Platform.SHARE_IMAGE);
        return shortMessage;
    }
}
