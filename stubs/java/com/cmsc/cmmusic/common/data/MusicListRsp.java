// Stand-in for the carrier's ring-back and music SDK (com.cmsc.cmmusic): a page of songs.
package com.cmsc.cmmusic.common.data;

import java.util.List;

public class MusicListRsp extends Result {
	/** Never null; the same (mutable) list on every call. */
	private List<MusicInfo> musics;

	public MusicListRsp(String resCode, String resMsg, List<MusicInfo> musics) {
		super(resCode, resMsg);
		this.musics = musics;
	}

	public List<MusicInfo> getMusics() {
		return musics;
	}
}
