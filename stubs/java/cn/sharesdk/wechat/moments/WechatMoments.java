/*
 * Stand-in for cn.sharesdk.wechat.moments.WechatMoments (a social sharing SDK platform that no registry here
 * serves); see cn.sharesdk.framework.Platform for what a share does here.
 */
package cn.sharesdk.wechat.moments;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {

    public static final String NAME = "WechatMoments";

    public WechatMoments(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return NAME;
    }
}
