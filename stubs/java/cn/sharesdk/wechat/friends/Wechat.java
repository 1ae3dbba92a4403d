/*
 * Stand-in for cn.sharesdk.wechat.friends.Wechat (a social sharing SDK platform that no registry here
 * serves); see cn.sharesdk.framework.Platform for what a share does here.
 */
package cn.sharesdk.wechat.friends;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

    public static final String NAME = "Wechat";

    public Wechat(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return NAME;
    }
}
