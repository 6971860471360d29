// Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK: hands out one Platform per name; no account is authorised on this machine.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {
    private static final Map<String, Platform> sPlatforms = new HashMap<>();

    public static synchronized Platform getPlatform(String name) {
        if (name == null) {
            return null;
        }
        Platform platform = sPlatforms.get(name);
        if (platform == null) {
            if (Wechat.NAME.equals(name)) {
                platform = new Wechat();
            } else if (WechatMoments.NAME.equals(name)) {
                platform = new WechatMoments();
            } else if (QQ.NAME.equals(name)) {
                platform = new QQ();
            } else if (SinaWeibo.NAME.equals(name)) {
                platform = new SinaWeibo();
            } else {
                return null;
            }
            sPlatforms.put(name, platform);
        }
        return platform;
    }

    /** Test hook: gives the platform an authorised user, as if the user had signed in to it. */
    public static void authorizeForTest(String name, String userId, String userName, String userIcon, String unionId) {
        getPlatform(name).getDb().authorize(userId, userName, userIcon, unionId);
    }
}
