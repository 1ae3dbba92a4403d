// Stand-in for the carrier's ring-back and music SDK (com.cmsc.cmmusic): online listening (free), from the catalog.
package com.cmsc.cmmusic.common;

import android.content.Context;

import com.cmsc.cmmusic.common.data.StreamRsp;

public class OnlineListenerMusicInterface {
	/** The full-song listen address of the song; codeRate is not used. */
	public static StreamRsp getStream(Context context, String musicId, String codeRate) {
		StandIn.Song s = StandIn.song(musicId);
		String url = s == null ? null : StandIn.url(s.song);
		if (url == null) {
			return new StreamRsp(StandIn.NOT_FOUND, "该歌曲暂无试听资源", null);
		}
		return new StreamRsp(StandIn.OK, "成功", url);
	}
}
