package com.norsavel.auctionlite.sing;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The one loading dialog of the music package screens; dismissDialog() closes the last one shown.
 */
public class ProgressUtils {
	private static ProgressDialog dialog;

	public static void showDialog(Context context) {
		// Closes the previous dialog first, so at most one is open across all screens.
		dismissDialog();
		dialog = new ProgressDialog(context);
		dialog.setMessage("加载中...");
		dialog.show();
	}

	public static void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// Cleared even when not showing, so the field does not keep the old Context.
		dialog = null;
	}
}
