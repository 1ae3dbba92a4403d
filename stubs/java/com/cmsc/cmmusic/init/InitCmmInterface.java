// Stand-in for the carrier's ring-back and music SDK (com.cmsc.cmmusic): start-up. Nothing needs starting here.
package com.cmsc.cmmusic.init;

import android.content.Context;

import java.util.Hashtable;

public class InitCmmInterface {
	public static void initSDK(Context context) {
	}

	public static Hashtable<String, String> initCmmEnv(Context context) {
		Hashtable<String, String> env = new Hashtable<String, String>();
		env.put("code", "0");
		env.put("desc", "初始化成功");
		return env;
	}

	public static String initCheck(Context context) {
		return "0";
	}
}
