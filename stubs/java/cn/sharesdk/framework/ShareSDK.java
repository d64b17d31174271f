// Stand-in for ShareSDK's entry class (cn.sharesdk.framework): hands out the platforms by name.
package cn.sharesdk.framework;

import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

public class ShareSDK {
    private static final HashMap<String, Platform> platforms = new HashMap<>();

    /**
     * Only these five names are known here and any other name gives null, while ShareSDK has many
     * more platforms.
     */
    public static synchronized Platform getPlatform(String name) {
        Platform p = platforms.get(name);
        if (p == null) {
            if (QQ.NAME.equals(name)) p = new QQ();
            else if (QZone.NAME.equals(name)) p = new QZone();
            else if (Wechat.NAME.equals(name)) p = new Wechat();
            else if (WechatMoments.NAME.equals(name)) p = new WechatMoments();
            else if (ShortMessage.NAME.equals(name)) p = new ShortMessage();
            else return null;
            platforms.put(name, p);
        }
        return p;
    }
}
