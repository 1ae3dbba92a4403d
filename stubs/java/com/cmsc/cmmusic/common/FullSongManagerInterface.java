// Stand-in for the carrier's ring-back and music SDK (com.cmsc.cmmusic): full-song downloads (paid: unpaid unless a
// test set StandIn.setPaid(true)).
package com.cmsc.cmmusic.common;

import android.content.Context;

import com.cmsc.cmmusic.common.data.OrderResult;

public class FullSongManagerInterface {
	public static void getFullSongDownloadUrl(Context context, String musicId, CMMusicCallback<OrderResult> callback) {
		StandIn.deliver(callback, DownloadOrder.answer(musicId, true));
	}
}
