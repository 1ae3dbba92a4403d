/*
 * Shows a share dialog for one ShareItem, sends the item to WeChat, WeChat Moments, Sina Weibo or
 * QQ, and reports the outcome as toasts. share builds the parameters from the item once. Each
 * platform button checks the network first. It then either hands the parameters to a new
 * ShareProxy, with this object as the result listener, or, for Weibo, opens an editor activity
 * with the title and URL. For the single-track share type, the parameters become a music share and
 * the proxy writes the local image file first.
 */
package com.bravaza.music.atls.share;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.bravaza.music.atls.SinaWeiboShareActivity;
import com.bravaza.music.atls.model.RingItem;
import com.bravaza.music.atls.model.ShareItem;
import com.bravaza.music.atls.utils.Helper;
import com.bravaza.music.atls.utils.NetUtil;
import com.bravaza.music.atls.view.CustomAlertDialog;
import com.socks.library.KLog;
import com.touch.player2.R;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.HashMap;

public class ShareResource implements PlatformActionListener {

    private Context mContext;

    private String mFocusName;
    private String mProductLogo;
    private RingItem mRingItem;
    private ShareItem mShareItem;
    private Platform.ShareParams mShareParams;
    private Integer mSharePlatformType;
    private Integer mShareType;
    /**
     * Bound to the main looper, so toasts are shown on the UI thread whichever thread ShareSDK
     * calls back on.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private CustomAlertDialog mDialog;

    public ShareResource(Context context, ShareItem item, Integer shareType) {
        this.mContext = context;
        this.mShareType = shareType;
        this.mShareItem = item;
    }

    public ShareResource(Context context, ShareItem item, Integer shareType, RingItem ringItem, String focusName) {
        this.mContext = context;
        this.mShareItem = item;
        this.mShareType = shareType;
        this.mRingItem = ringItem;
        this.mFocusName = focusName;
    }

    /**
     * Each call builds a new dialog and a fresh params object. The four button listeners all read
     * the same mShareParams, so a change one of them makes, such as QQ clearing the image URL,
     * stays for later taps in this dialog.
     */
    public void share() {
        mDialog = new CustomAlertDialog(mContext, R.layout.pop_share);
        final LinearLayout ll_share_weixin = (LinearLayout) mDialog.getView(R.id.ll_share_weixin);
        final LinearLayout ll_share_weixin_friend = (LinearLayout) mDialog.getView(R.id.ll_share_weixin_friend);
        final LinearLayout ll_share_sina = (LinearLayout) mDialog.getView(R.id.ll_share_sina);
        final LinearLayout ll_share_qq = (LinearLayout) mDialog.getView(R.id.ll_share_qq);
        final Button btn_quit_share = (Button) mDialog.getView(R.id.btn_quit_share);

        mShareParams = new Platform.ShareParams();
        mShareParams.setTitle(mShareItem.getTitle());
        mShareParams.setTitleUrl(mShareItem.getUrl());
        mShareParams.setText(mShareItem.getDescription());
        mShareParams.setUrl(mShareItem.getUrl());

        // Only the single-track type turns the params into a music share with the play URL; other
        // types keep a plain title, text and link share.
        if (mShareType == EnumShareType.单曲.getValue()) {
            mSharePlatformType = EnumSharePlatformType.单曲.getValue();
            mShareParams.setMusicUrl(mShareItem.getPlay_url());
            mShareParams.setShareType(Platform.SHARE_MUSIC);
        }

        btn_quit_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.hide();
            }
        });

        ll_share_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a connection only a toast is shown and the dialog stays open.
                if (NetUtil.isNetworkConnected(mContext)) {
                    final ShareProxy shareProxy = new ShareProxy(mContext, mShareParams, ShareResource.this);

                    // Writes the launcher-icon file and sets it as the image path on the shared
                    // params before sharing.
                    if (mShareType == EnumShareType.单曲.getValue()) shareProxy.initImagePath();

                    mSharePlatformType = EnumSharePlatformType.微信好友.getValue();
                    shareProxy.shareForWechat();
                    mDialog.hide();
                } else {
                    Helper.showToast(R.string.net_error);
                }
            }
        });

        ll_share_weixin_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetUtil.isNetworkConnected(mContext)) {
                    final ShareProxy shareProxy = new ShareProxy(mContext, mShareParams, ShareResource.this);

                    if (mShareType == EnumShareType.单曲.getValue()) shareProxy.initImagePath();

                    mSharePlatformType = EnumSharePlatformType.微信朋友圈.getValue();
                    shareProxy.shareForWechatMoments();
                    mDialog.hide();
                } else {
                    Helper.showToast(R.string.net_error);
                }
            }
        });

        ll_share_sina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetUtil.isNetworkConnected(mContext)) {
                    // 微博先进编辑页（带上分享文字），由用户改写后发布
                    mContext.startActivity(new Intent(mContext, SinaWeiboShareActivity.class)
                            .putExtra("share_content", mShareItem.getTitle() + " " + mShareItem.getUrl()));
                    // Set after opening the editor, so it records the last tapped target, not a
                    // confirmed result.
                    mSharePlatformType = EnumSharePlatformType.新浪微博.getValue();
                    mDialog.hide();
                } else {
                    Helper.showToast(R.string.net_error);
                }
            }
        });

        ll_share_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetUtil.isNetworkConnected(mContext)) {
                    if (mShareType == EnumShareType.单曲.getValue()) {
                        // For a single-track QQ share the image URL is cleared, which leaves the
                        // local file written by initImagePath as the image.
                        mShareParams.setImageUrl(null);
                    }
                    final ShareProxy shareProxy = new ShareProxy(mContext, mShareParams, ShareResource.this);

                    if (mShareType == EnumShareType.单曲.getValue()) shareProxy.initImagePath();

                    shareProxy.shareForQQ();
                    // Here the platform type is recorded after the share call, whereas the WeChat
                    // buttons record it before.
                    mSharePlatformType = EnumSharePlatformType.QQ好友.getValue();
                    mDialog.hide();
                } else {
                    Helper.showToast(R.string.net_error);
                }
            }
        });

    }

    @Override
    public void onCancel(Platform platform, int action) {
        // Each result toast is delayed 100 ms on the main looper.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Helper.showToast(R.string.share_canceled);
            }
        }, 100);
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Helper.showToast(R.string.share_completed);
            }
        }, 100);
    }

    @Override
    public void onError(Platform platform, int action, final Throwable t) {
        // The stack trace text is logged inside the posted task, on the main thread, after the
        // failure toast.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Helper.showToast(R.string.share_failed);
                KLog.e(getExceptionInfo(t));
            }
        }, 100);
    }

    /**
     * Prints the throwable's stack trace into a string writer and returns the collected text.
     */
    public static String getExceptionInfo(Throwable ex) {
        Writer writer = new StringWriter();
        PrintWriter pw = new PrintWriter(writer);
        ex.printStackTrace(pw);
        pw.close();
        return writer.toString();
    }
}
