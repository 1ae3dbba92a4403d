// Stand-in for the carrier's ring-back and music SDK (com.cmsc.cmmusic): ringtone ("vibrate ring") preview (free) and
// download (paid: unpaid unless a test set StandIn.setPaid(true)).
package com.cmsc.cmmusic.common;

import android.content.Context;

import com.cmsc.cmmusic.common.data.DownloadResult;
import com.cmsc.cmmusic.common.data.OrderResult;

public class VibrateRingManagerInterface {
	public static DownloadResult getRingPrelisten(Context context, String musicId) {
		StandIn.Song s = StandIn.song(musicId);
		String url = s == null ? null : StandIn.url(s.ring);
		if (url == null) {
			return new DownloadResult(StandIn.NOT_FOUND, "该歌曲暂无振铃试听资源", null);
		}
		return new DownloadResult(StandIn.OK, "成功", url);
	}

	public static void queryVibrateRingDownloadUrl(Context context, String musicId, CMMusicCallback<OrderResult> callback) {
		StandIn.deliver(callback, DownloadOrder.answer(musicId, false));
	}
}
