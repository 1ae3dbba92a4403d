package com.norsavel.auctionlite.sing;

import android.content.Context;
import android.widget.Toast;

/**
 * Short notices of the music package screens.
 */
public class InfoMessage {
	/**
	 * Toast needs a thread with a Looper, normally the main thread.
	 */
	public static void showMessage(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
