// Stand-in for the carrier's ring-back and music SDK (com.cmsc.cmmusic): the shared answer of its paid downloads.
package com.cmsc.cmmusic.common;

import com.cmsc.cmmusic.common.data.OrderResult;

class DownloadOrder {
	static OrderResult answer(String musicId, boolean fullSong) {
		if (!StandIn.isPaid()) {
			return StandIn.unpaid();
		}
		StandIn.Song s = StandIn.song(musicId);
		String url = s == null ? null : StandIn.url(fullSong ? s.song : s.ring);
		if (url == null) {
			return new OrderResult(StandIn.NOT_FOUND, "该歌曲暂无资源下载", 0, null, null);
		}
		return new OrderResult(StandIn.OK, "订购成功", 1, url, StandIn.orderId());
	}
}
