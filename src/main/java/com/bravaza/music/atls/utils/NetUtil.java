/*
 * Answers connectivity questions through Android's ConnectivityManager and TelephonyManager as
 * static helpers that keep no state. The three connected checks return false on a null context and
 * otherwise report isAvailable for the active, Wi-Fi or mobile network. getNetWorkType folds the
 * active connection into a code from 0 to 4, asking isFastMobileNetwork about mobile links, and
 * isWap tests that code.
 */
package com.bravaza.music.atls.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.telephony.TelephonyManager;

public class NetUtil {

	public NetUtil() {
	}

	public static boolean isNetworkConnected(Context context) {
		if (context == null)
			return false;
		ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		// The result comes from isAvailable, which says connectivity is possible rather than that
		// a link is up; no active network gives false.
		if (mNetworkInfo != null)
			return mNetworkInfo.isAvailable();
		else
			return false;
	}

	public static boolean isWifiConnected(Context context) {
		if (context == null)
			return false;
		ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// This checks the Wi-Fi interface even when another network is the active one.
		NetworkInfo mWiFiNetworkInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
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
			NetworkInfo mMobileNetworkInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			return mMobileNetworkInfo != null ? mMobileNetworkInfo.isAvailable() : false;
		}
	}

	/**
	 * Listed 3G and 4G radio types give true; any other type, including unknown, gives false.
	 * Unlike the public checks it has no null-context guard.
	 */
	private static boolean isFastMobileNetwork(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		switch (telephonyManager.getNetworkType()) {
		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
		case TelephonyManager.NETWORK_TYPE_LTE:
		case TelephonyManager.NETWORK_TYPE_EHRPD:
		case TelephonyManager.NETWORK_TYPE_HSPAP:
			return true;
		default:
			return false;
		}
	}

	/**
	 * Codes: 0 with no connected active network, 4 for Wi-Fi, 1 for mobile with a default proxy
	 * host, 3 for mobile without proxy on a fast radio, 2 for other mobile. Other type names stay
	 * 0. Example: LTE without proxy gives 3.
	 */
	public static int getNetWorkType(Context context) {
		int mNetWorkType = 0; // no net
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = manager.getActiveNetworkInfo();
		// isConnected is stricter than the isAvailable used above, so a link still connecting
		// yields 0 here.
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

	public static boolean isWap(Context context) {
		return getNetWorkType(context) == 1;
	}
}
