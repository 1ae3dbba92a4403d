/*
 * Reports whether a network connection is available, passing the call to NetUtil.
 */
package com.bravaza.music.atls.utils;

import android.content.Context;

public class NetworkUtil {

	public static boolean isNetWorkConnected(Context context) {
		return NetUtil.isNetworkConnected(context);
	}
}
