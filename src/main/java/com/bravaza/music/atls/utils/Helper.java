/*
 * Shows Android toast messages through static overloads: the showLong ones use Toast.LENGTH_LONG
 * and the showToast ones Toast.LENGTH_SHORT, each taking either text or a string resource id, and
 * either a caller's Context or the object returned by GlobalApp.getInstance().
 */
package com.bravaza.music.atls.utils;

import android.content.Context;
import android.widget.Toast;

import com.bravaza.music.atls.GlobalApp;

public class Helper {
	
	
	public static final boolean DEBUG = true;
	
	public static void showLong(Context context, CharSequence string) {
		Toast.makeText(context, string, Toast.LENGTH_LONG).show();
	}
	
	public static void showLong(Context context, int strId) {
		Toast.makeText(context, strId, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Forms without a Context pass GlobalApp.getInstance() as the Context, so callers need no
	 * Activity or other Context of their own, as long as that call returns a usable instance.
	 */
	public static void showLong(CharSequence string) {
		Toast.makeText(GlobalApp.getInstance(), string, Toast.LENGTH_LONG).show();
	}
	
	public static void showLong(int strId) {
		Toast.makeText(GlobalApp.getInstance(), strId, Toast.LENGTH_LONG).show();
	}
	
	public static void showToast(Context context, CharSequence string) {
		Toast.makeText(context, string, Toast.LENGTH_SHORT).show();
	}
	
	public static void showToast(Context context, int strId) {
		Toast.makeText(context, strId, Toast.LENGTH_SHORT).show();
	}
	
	public static void showToast(CharSequence string) {
		Toast.makeText(GlobalApp.getInstance(), string, Toast.LENGTH_SHORT).show();
	}
	
	public static void showToast(int strId) {
		Toast.makeText(GlobalApp.getInstance(), strId, Toast.LENGTH_SHORT).show();
	}
	

}
