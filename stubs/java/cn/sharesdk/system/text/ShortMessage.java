// Stand-in for ShareSDK's ShortMessage (SMS) platform (cn.sharesdk.system.text); behaviour in Platform.
package cn.sharesdk.system.text;

import cn.sharesdk.framework.Platform;

public class ShortMessage extends Platform {
    public static final String NAME = "ShortMessage";

    public ShortMessage() {
        super(NAME);
    }

    public static class ShareParams extends Platform.ShareParams {
    }
}
