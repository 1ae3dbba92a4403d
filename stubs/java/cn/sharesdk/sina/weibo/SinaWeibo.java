/*
 * Stand-in for cn.sharesdk.sina.weibo.SinaWeibo (a social sharing SDK platform that no registry
 * here serves); see cn.sharesdk.framework.Platform for what a share does here. A Weibo post
 * needs its text.
 */
package cn.sharesdk.sina.weibo;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {

    public static final String NAME = "SinaWeibo";

    public SinaWeibo(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected String checkParams(ShareParams sp) {
        if (sp != null && TextUtils.isEmpty(sp.getText())) {
            return "a weibo post needs a text";
        }
        return super.checkParams(sp);
    }
}
