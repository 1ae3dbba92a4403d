/*
 * Stand-in for cn.sharesdk.framework.ShareSDK (a social sharing SDK that no registry here
 * serves): hands out the four platforms that the app shares to. No network.
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public final class ShareSDK {

    private static Context sContext;

    private ShareSDK() {
    }

    public static void initSDK(Context context) {
        sContext = context != null ? context.getApplicationContext() : null;
    }

    /** A new platform object for the given name, or null for an unknown name. */
    public static Platform getPlatform(String name) {
        // Only these four names are known here; the SDK supports many more platforms.
        if (Wechat.NAME.equals(name)) {
            return new Wechat(sContext);
        } else if (WechatMoments.NAME.equals(name)) {
            return new WechatMoments(sContext);
        } else if (QQ.NAME.equals(name)) {
            return new QQ(sContext);
        } else if (SinaWeibo.NAME.equals(name)) {
            return new SinaWeibo(sContext);
        }
        return null;
    }
}
