package com.bravaza.music.atls.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.telephony.TelephonyManager;

public class NetUtil {

	public NetUtil() {
	}

	/**
	 * Returns false for a null context. Otherwise it reports whether the active network is
	 * available, which is not the same as connected.
	 */
	public static boolean isNetworkConnected(Context context) {
		if (context == null)
			return false;
		ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		if (mNetworkInfo != null)
			return mNetworkInfo.isAvailable();
		else
			return false;
	}

	public static boolean isWifiConnected(Context context) {
		if (context == null)
			return false;
		ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Type 1 is ConnectivityManager.TYPE_WIFI. This checks the Wi-Fi interface even when
		// another network is the active one.
		NetworkInfo mWiFiNetworkInfo = mConnectivityManager.getNetworkInfo(1);
		if (mWiFiNetworkInfo != null)
			return mWiFiNetworkInfo.isAvailable();
		else
			return false;
	}

	public static boolean isMobileConnected(Context context) {
		if (context == null) {
			return false;
		} else {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Type 0 is ConnectivityManager.TYPE_MOBILE.
			NetworkInfo mMobileNetworkInfo = mConnectivityManager.getNetworkInfo(0);
			return mMobileNetworkInfo != null ? mMobileNetworkInfo.isAvailable() : false;
		}
	}

	/**
	 * Only the listed TelephonyManager network types count as fast. Any other type, including
	 * unknown, returns false.
	 */
	private static boolean isFastMobileNetwork(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		switch (telephonyManager.getNetworkType()) {
		case 3: // UMTS
		case 5: // EVDO_0
		case 6: // EVDO_A
		case 8: // HSDPA
		case 9: // HSUPA
		case 10: // HSPA
		case 12: // EVDO_B
		case 13: // LTE
		case 14: // EHRPD
		case 15: // HSPAP
			return true;
		default:
			return false;
		}
	}

	/**
	 * Result codes are 0 for no connection, 1 for mobile through a proxy, 2 for slow mobile, 3 for
	 * fast mobile and 4 for Wi-Fi. Connected types that are neither WIFI nor MOBILE also give 0.
	 */
	public static int getNetWorkType(Context context) {
		int mNetWorkType = 0; // no net
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = manager.getActiveNetworkInfo();
		if (networkInfo == null || !networkInfo.isConnected())
			return 0;
		String type = networkInfo.getTypeName();
		if (type.equalsIgnoreCase("WIFI"))
			mNetWorkType = 4; // wifi
		else if (type.equalsIgnoreCase("MOBILE"))
			if (StringUtil.isEmpty(Proxy.getDefaultHost()))
				if (isFastMobileNetwork(context))
					mNetWorkType = 3;
				else
					mNetWorkType = 2;
			else
				mNetWorkType = 1;
		return mNetWorkType;
	}

	/**
	 * True only for a mobile connection that has a default proxy host.
	 */
	public static boolean isWap(Context context) {
		return getNetWorkType(context) == 1;
	}
}
