// Stand-in for the carrier's ring-back and music SDK (com.cmsc.cmmusic): catalog queries, answered from the catalog file.
package com.cmsc.cmmusic.common;

import android.content.Context;

import com.cmsc.cmmusic.common.data.ChartInfo;
import com.cmsc.cmmusic.common.data.ChartListRsp;
import com.cmsc.cmmusic.common.data.MusicInfo;
import com.cmsc.cmmusic.common.data.MusicListRsp;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class MusicQueryInterface {
	public static ChartListRsp getChartInfo(Context context, int pageNo, int pageSize) {
		List<ChartInfo> all = new ArrayList<ChartInfo>();
		for (StandIn.Chart c : StandIn.catalog().charts) {
			all.add(new ChartInfo(c.chartCode, c.chartName));
		}
		return new ChartListRsp(StandIn.OK, "成功", StandIn.page(all, pageNo, pageSize));
	}

	public static MusicListRsp getMusicsByChartId(Context context, String chartCode, int pageNo, int pageSize) {
		for (StandIn.Chart c : StandIn.catalog().charts) {
			if (c.chartCode.equals(chartCode)) {
				List<MusicInfo> list = new ArrayList<MusicInfo>();
				for (String id : StandIn.page(c.musicIds, pageNo, pageSize)) {
					list.add(StandIn.musicInfo(StandIn.song(id)));
				}
				return new MusicListRsp(StandIn.OK, "成功", list);
			}
		}
		return new MusicListRsp(StandIn.NOT_FOUND, "榜单不存在", new ArrayList<MusicInfo>());
	}

	/** Matches the (URL-encoded) key in song and singer names; type is not used. */
	public static MusicListRsp getMusicsByKey(Context context, String key, String type, int pageNo, int pageSize) {
		String word;
		try {
			word = URLDecoder.decode(key == null ? "" : key, "UTF-8").trim().toLowerCase();
		} catch (Exception e) {
			word = key.trim().toLowerCase();
		}
		if (word.length() == 0) {
			return new MusicListRsp("999002", "搜索关键字为空", new ArrayList<MusicInfo>());
		}
		List<StandIn.Song> found = new ArrayList<StandIn.Song>();
		for (StandIn.Song s : StandIn.catalog().songs) {
			if (s.songName.toLowerCase().contains(word) || s.singerName.toLowerCase().contains(word)) {
				found.add(s);
			}
		}
		List<MusicInfo> list = new ArrayList<MusicInfo>();
		for (StandIn.Song s : StandIn.page(found, pageNo, pageSize)) {
			list.add(StandIn.musicInfo(s));
		}
		return new MusicListRsp(StandIn.OK, "成功", list);
	}
}
