/*
 * Stand-in for cn.sharesdk.tencent.qq.QQ (a social sharing SDK platform that no registry here
 * serves); see cn.sharesdk.framework.Platform for what a share does here.
 */
package cn.sharesdk.tencent.qq;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {

    public static final String NAME = "QQ";

    public QQ(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return NAME;
    }
}
