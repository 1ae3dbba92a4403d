// Stand-in for the carrier's ring-back and music SDK (com.cmsc.cmmusic): device information. It knows no IMSI.
package com.cmsc.cmmusic.init;

import android.content.Context;

public class GetAppInfoInterface {
	public static String getIMSI(Context context) {
		return null;
	}
}
