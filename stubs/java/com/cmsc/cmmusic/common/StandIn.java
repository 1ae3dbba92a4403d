// Stand-in for the carrier's ring-back and music SDK (com.cmsc.cmmusic): the state behind its calls.
// The catalog (charts, songs, ring-back tones with their policy, albums, the start box) is read from
// cmmusic-catalog.json (stubs/data, on the classpath root); listen addresses are api.base.url +
// /media/<name>.mp3. Orders, payments, subscriptions and paid downloads answer unpaid unless a test
// calls setPaid(true).
package com.cmsc.cmmusic.common;

import android.os.Handler;
import android.os.Looper;

import com.cmsc.cmmusic.common.data.MusicInfo;
import com.cmsc.cmmusic.common.data.OrderResult;
import com.cmsc.cmmusic.common.data.ToneInfo;
import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class StandIn {
	static final String OK = "000000";
	static final String UNPAID = "100002";
	static final String UNPAID_MSG = "未完成支付，订购未成功";
	static final String NOT_FOUND = "300002";

	private static boolean paid;
	private static Catalog catalog;
	private static List<String> box;
	private static String defaultTone;
	private static boolean crbtUser;
	private static Set<String> cpMonths;

	private StandIn() {
	}

	/** For tests only: makes orders, payments, subscriptions and paid downloads go through. */
	public static synchronized void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	/** For tests only: back to unpaid and to the catalog's start box, default tone and subscriptions. */
	public static synchronized void reset() {
		paid = false;
		box = null;
	}

	static synchronized boolean isPaid() {
		return paid;
	}

	static OrderResult unpaid() {
		return new OrderResult(UNPAID, UNPAID_MSG, 0, null, null);
	}

	static String orderId() {
		return "SO" + System.currentTimeMillis();
	}

	/** Answers on the main thread, whatever thread the call came from. */
	static <T> void deliver(final CMMusicCallback<T> callback, final T result) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.operationResult(result);
			}
		});
	}

	static String url(String media) {
		if (media == null || media.length() == 0) {
			return null;
		}
		String base = System.getProperty("api.base.url", "http://127.0.0.1");
		if (base.endsWith("/")) {
			base = base.substring(0, base.length() - 1);
		}
		return base + "/media/" + media + ".mp3";
	}

	static synchronized Catalog catalog() {
		if (catalog == null) {
			InputStream in = StandIn.class.getClassLoader().getResourceAsStream("cmmusic-catalog.json");
			if (in == null) {
				throw new IllegalStateException("cmmusic-catalog.json is not on the classpath");
			}
			try {
				catalog = new Gson().fromJson(new InputStreamReader(in, "UTF-8"), Catalog.class);
				in.close();
			} catch (java.io.IOException e) {
				throw new IllegalStateException(e);
			}
		}
		if (box == null) {
			box = new ArrayList<String>(catalog.box);
			defaultTone = catalog.defaultTone;
			crbtUser = true;
			cpMonths = new HashSet<String>();
		}
		return catalog;
	}

	static Song song(String musicId) {
		for (Song s : catalog().songs) {
			if (s.musicId.equals(musicId)) {
				return s;
			}
		}
		return null;
	}

	static Tone tone(String toneId) {
		for (Tone t : catalog().tones) {
			if (t.toneID.equals(toneId)) {
				return t;
			}
		}
		return null;
	}

	static MusicInfo musicInfo(Song s) {
		return new MusicInfo(s.musicId, s.songName, s.singerName, url(s.crbt), url(s.ring), url(s.song));
	}

	static ToneInfo toneInfo(Tone t) {
		Song s = song(t.toneID);
		return new ToneInfo(t.toneID, s.songName, s.singerName, t.validDay, url(t.prelisten));
	}

	static synchronized List<ToneInfo> box() {
		catalog();
		List<ToneInfo> list = new ArrayList<ToneInfo>();
		for (String id : box) {
			list.add(toneInfo(tone(id)));
		}
		return list;
	}

	static synchronized void addToBox(String toneId) {
		catalog();
		if (!box.contains(toneId)) {
			box.add(toneId);
		}
		if (defaultTone == null) {
			defaultTone = toneId;
		}
	}

	static synchronized boolean removeFromBox(String toneId) {
		catalog();
		if (toneId.equals(defaultTone)) {
			defaultTone = null;
		}
		return box.remove(toneId);
	}

	static synchronized boolean setDefaultTone(String toneId) {
		catalog();
		if (!box.contains(toneId)) {
			return false;
		}
		defaultTone = toneId;
		return true;
	}

	static synchronized String defaultTone() {
		catalog();
		return defaultTone;
	}

	static synchronized boolean isCrbtUser() {
		catalog();
		return crbtUser;
	}

	static synchronized void setCrbtUser() {
		catalog();
		crbtUser = true;
	}

	static synchronized Set<String> cpMonths() {
		catalog();
		return cpMonths;
	}

	static <T> List<T> page(List<T> all, int pageNo, int pageSize) {
		List<T> list = new ArrayList<T>();
		int from = (Math.max(pageNo, 1) - 1) * pageSize;
		for (int i = from; i < all.size() && i < from + pageSize; i++) {
			list.add(all.get(i));
		}
		return list;
	}

	static String xml(String text) {
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static class Catalog {
		List<Chart> charts;
		List<Song> songs;
		List<Tone> tones;
		List<Album> albums;
		List<String> box;
		String defaultTone;
	}

	static class Chart {
		String chartCode;
		String chartName;
		List<String> musicIds;
	}

	static class Song {
		String musicId;
		String songName;
		String singerName;
		/** Media names of the ring-back, ring and full-song listen addresses (absent: none). */
		String crbt;
		String ring;
		String song;
	}

	static class Tone {
		String toneID;
		String validDay;
		String prelisten;
		String monLevel;
		String price;
		List<Biz> bizInfos;
	}

	static class Biz {
		String bizCode;
		String bizType;
		String originalPrice;
		String salePrice;
		String description;
		String resource;
		String hold2;
	}

	static class Album {
		String albumId;
		String albumName;
	}
}
