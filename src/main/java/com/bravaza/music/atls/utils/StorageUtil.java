/*
 * Checks whether external storage is mounted and has more than a given number of megabytes free;
 * one variant shows a toast when the check fails.
 */
package com.bravaza.music.atls.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.socks.library.KLog;
import com.touch.player2.R;

/**
 * 存储卡相关工具类
 */
public class StorageUtil {

	public static long getSdCardAvailableSize() {
		try {
			StatFs statFs = new StatFs(Environment.getExternalStorageDirectory()
					.getPath());
			int blockSize = statFs.getBlockSize();

			// 得到SD卡的可用空间
			int availableBlocks = statFs.getAvailableBlocks();
			// Casting to long before multiplying keeps the byte count from overflowing int; any
			// failure reports 0 bytes, so callers see no space.
			return (long) availableBlocks * blockSize;
		} catch (Exception e) {

		}
		return 0;
	}

	/**
	 * 检测是否有存储卡，或存储空间不足
	 * 
	 * @param activity
	 * @param sizeMb
	 *            检查空间是否满足(MB)
	 */
	public static boolean checkSDCard(Context activity, int sizeMb) {
		boolean b = checkSDCardStatus();
		if (b) {
			// Example: sizeMb 10 needs more than 10485760 bytes; 1024L makes the product long, and
			// exactly equal space fails.
			b = getSdCardAvailableSize() > (sizeMb * 1024L * 1024);
			if (!b) {
				Helper.showToast(R.string.sdcard_is_not_available);
			}
			return b;
		} else {
			Helper.showToast(R.string.sdcard_is_not_available);
			return b;
		}
	}

	/**
	 * 检测是否有存储卡，或存储空间不足
	 * 
	 * @param sizeMb
	 *            检查空间是否满足
	 * @return 是否满足
	 */
	public static boolean checkSDCard(int sizeMb) {
		try {
			boolean flag = checkSDCardStatus();
			if (!flag) {
				return flag;
			}
			flag = getSdCardAvailableSize() > (sizeMb * 1024L * 1024);
			return flag;
		} catch (Exception e) {
			KLog.e("检查SD卡出错");
		}
		return false;
	}

	/**
	 * 判断SD卡是否存在
	 */
	public static boolean checkSDCardStatus() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}
}
