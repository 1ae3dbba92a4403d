// Stand-in for the carrier's ring-back and music SDK (com.cmsc.cmmusic): a song, with its listen addresses.
package com.cmsc.cmmusic.common.data;

public class MusicInfo {
	private String musicId;
	private String songName;
	private String singerName;
	private String crbtListenDir;
	private String ringListenDir;
	private String songListenDir;
	private String crbtValidity;
	private String count;
	private String price;

	public MusicInfo() {
	}

	public MusicInfo(String musicId, String songName, String singerName, String crbtListenDir, String ringListenDir,
			String songListenDir) {
		this.musicId = musicId;
		this.songName = songName;
		this.singerName = singerName;
		this.crbtListenDir = crbtListenDir;
		this.ringListenDir = ringListenDir;
		this.songListenDir = songListenDir;
	}

	public String getMusicId() {
		return musicId;
	}

	public void setMusicId(String musicId) {
		this.musicId = musicId;
	}

	public String getSongName() {
		return songName;
	}

	public void setSongName(String songName) {
		this.songName = songName;
	}

	public String getSingerName() {
		return singerName;
	}

	public void setSingerName(String singerName) {
		this.singerName = singerName;
	}

	public String getCrbtListenDir() {
		return crbtListenDir;
	}

	public String getRingListenDir() {
		return ringListenDir;
	}

	public String getSongListenDir() {
		return songListenDir;
	}

	public String getCrbtValidity() {
		return crbtValidity;
	}

	public void setCrbtValidity(String crbtValidity) {
		this.crbtValidity = crbtValidity;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
