/*
 * Wraps ShareSDK to send one set of share parameters to QQ, Sina Weibo, WeChat or WeChat Moments,
 * with the given listener receiving the platform's result. Callers may first call initImagePath,
 * which writes the app launcher icon to a file and sets that file as the image path on the same
 * parameters. It must therefore run before a share method for the image to be included.
 */
package com.bravaza.music.atls.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bravaza.music.atls.utils.VendingUtils;
import com.touch.player2.R;

import java.io.File;
import java.io.FileOutputStream;

public class ShareProxy {

	private Context mContext;
	private Platform mPlatform;
	private Platform.ShareParams mShareParams;
	private PlatformActionListener mListener;
	private String mImagePath;

	public ShareProxy(Context context, Platform.ShareParams mShareParams, PlatformActionListener listener) {
		// The SDK is initialised on every construction, so each new proxy can call getPlatform
		// right away.
		ShareSDK.initSDK(context); // 初始化ShareSDK
		this.mContext = context;
		this.mShareParams = mShareParams;
		this.mListener = listener;
	}

	public Context getContext() {
		return mContext;
	}

	/**
	 * Uses external storage when it is mounted and exists, else the app's private files dir, then
	 * appends the vending image dir. Any exception is printed and swallowed, which leaves the
	 * image path unset on the params.
	 */
	public void initImagePath() {

		try {

			String imgPath = VendingUtils.getImageDir(mContext);

			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
					&& Environment.getExternalStorageDirectory().exists()) {
				mImagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + imgPath + File.separator;
			} else {
				mImagePath = mContext.getFilesDir().getAbsolutePath() + File.separator + imgPath + File.separator;
			}

			File appDir = new File(mImagePath);

			if (!appDir.exists()) {
				appDir.mkdirs();
			}

			// The file name is fixed, so each call deletes and recreates the same file.
			mImagePath += "share_pic.jpg";

			File appImageFile = new File(mImagePath);

			if (appImageFile.exists()) {
				appImageFile.delete();
			}

			appImageFile.createNewFile();

			Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);
			FileOutputStream fos = new FileOutputStream(appImageFile);
			// Writes the launcher icon bitmap at quality 100 into the newly created file.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);

			fos.flush();
			fos.close();

			mShareParams.setImagePath(mImagePath);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void shareForQQ() {
		// Each share method replaces mPlatform, attaches the listener and hands the shared params
		// to the chosen platform.
		mPlatform = ShareSDK.getPlatform(QQ.NAME);
		mPlatform.setPlatformActionListener(mListener);
		mPlatform.share(mShareParams);
	}

	public void shareForSinaWeibo() {
		mPlatform = ShareSDK.getPlatform(SinaWeibo.NAME);
		mPlatform.setPlatformActionListener(mListener);
		mPlatform.share(mShareParams);
	}

	public void shareForWechat() {
		mPlatform = ShareSDK.getPlatform(Wechat.NAME);
		mPlatform.setPlatformActionListener(mListener);
		mPlatform.share(mShareParams);
	}

	public void shareForWechatMoments() {
		mPlatform = ShareSDK.getPlatform(WechatMoments.NAME);
		mPlatform.setPlatformActionListener(mListener);
		mPlatform.share(mShareParams);
	}
}
