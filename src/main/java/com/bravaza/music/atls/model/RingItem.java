package com.bravaza.music.atls.model;

import android.content.Context;

import com.bravaza.music.atls.model.xml.RingBackInfo;
import com.bravaza.music.atls.player.EnumPlayerType;
import com.bravaza.music.atls.player.PlayableItem;
import com.bravaza.music.atls.utils.VendingUtils;
import com.socks.library.KLog;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;

/**
 * Serializable ringtone record. Equality uses only id, not song_id; song_id keys the download
 * progress messages in DownloadRing.
 */
public class RingItem implements Serializable {

	private static final long serialVersionUID = -3902123025306805982L;
	private String title;// 名称
	private String singer_names;// 歌手的名字，多个以逗号隔开
	private int total_listen;// 被下载次数
	private int is_hot;// 是否是热门，1为热门，0不是
	private int is_new;// 是否是新歌，1为新歌，0不是
	private String song_sn;
	private String singer_ids;// 歌手ID，多个以逗号隔开
	private String singer_sns;
	private String writer;// 作词人
	private String composer;// 作曲人
	private String copr;// 版权
	private String pic;
	private String tag;
	private String lrc_url;
	private String media_url;
	private String singer_pic;
	private String album_pic;
	private int song_id;
	private String time;
	private int duration;
	private int id;
	private RingBackInfo info;

	/**
	 * 界面展示状态
	 */
	private boolean opened = false;
	private boolean expanded = false;

	/**
	 * 是否正在下载
	 */
	private boolean downloading = false;

	public boolean isOpened() {
		return opened;
	}

	public void setOpened(boolean opened) {
		this.opened = opened;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	/**
	 * @return the info
	 */
	public RingBackInfo getInfo() {
		return info;
	}

	/**
	 * @param info the info to set
	 */
	public void setInfo(RingBackInfo info) {
		this.info = info;
	}

	/**
	 * @return the time
	 */
	public String getTime() {
		return time;
	}

	/**
	 * @param time the time to set
	 */
	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * @return the duration
	 */
	public int getDuration() {
		return duration;
	}

	/**
	 * @param duration the duration to set
	 */
	public void setDuration(int duration) {
		this.duration = duration;
	}

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * @return the downloading
	 */
	public boolean isDownloading() {
		return downloading;
	}

	/**
	 * @param downloading the downloading to set
	 */
	public void setDownloading(boolean downloading) {
		this.downloading = downloading;
	}

	/**
	 * When the local file exists and is not empty, the item plays locally from that path.
	 * Otherwise an empty file is created at that path, and the item plays from the network with
	 * that path as its cache target. Returns null if the file cannot be created.
	 */
	public PlayableItem convert(Context ctx) {
		EnumPlayerType type = EnumPlayerType.Net;
		String path = VendingUtils.buildLocalFilePath(ctx, this);
		File file = new File(path);
		PlayableItem result = null;
		if (file.exists() && file.length() > 0) {
			type = EnumPlayerType.Local;
			result = new PlayableItem(type, media_url, null, path);
		} else {
			try {
				// The empty file left by this call is not taken for a local copy by a later
				// convert() for the same item; that one streams again.
				new File(path).createNewFile();
				result = new PlayableItem(type, media_url, path, null);
			} catch (IOException e) {
				KLog.e("创建下载路径文件错误");
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Any other type is unequal; hashCode uses the same id.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof RingItem) {
			RingItem that = (RingItem) o;
			return this.id == that.getId();
		}
		return false;
	}

	@Override
	public int hashCode() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSinger_names() {
		return singer_names;
	}

	public void setSinger_names(String singer_names) {
		this.singer_names = singer_names;
	}

	public int getTotal_listen() {
		return total_listen;
	}

	public void setTotal_listen(int total_listen) {
		this.total_listen = total_listen;
	}

	public int getIs_hot() {
		return is_hot;
	}

	public void setIs_hot(int is_hot) {
		this.is_hot = is_hot;
	}

	public int getIs_new() {
		return is_new;
	}

	public void setIs_new(int is_new) {
		this.is_new = is_new;
	}

	public String getSong_sn() {
		return song_sn;
	}

	public void setSong_sn(String song_sn) {
		this.song_sn = song_sn;
	}

	public String getSinger_ids() {
		return singer_ids;
	}

	public void setSinger_ids(String singer_ids) {
		this.singer_ids = singer_ids;
	}

	public String getSinger_sns() {
		return singer_sns;
	}

	public void setSinger_sns(String singer_sns) {
		this.singer_sns = singer_sns;
	}

	public String getWriter() {
		return writer;
	}

	public void setWriter(String writer) {
		this.writer = writer;
	}

	public String getComposer() {
		return composer;
	}

	public void setComposer(String composer) {
		this.composer = composer;
	}

	public String getCopr() {
		return copr;
	}

	public void setCopr(String copr) {
		this.copr = copr;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getLrc_url() {
		return lrc_url;
	}

	public void setLrc_url(String lrc_url) {
		this.lrc_url = lrc_url;
	}

	public String getMedia_url() {
		return media_url;
	}

	public void setMedia_url(String media_url) {
		this.media_url = media_url;
	}

	public String getSinger_pic() {
		return singer_pic;
	}

	public void setSinger_pic(String singer_pic) {
		this.singer_pic = singer_pic;
	}

	public String getAlbum_pic() {
		return album_pic;
	}

	public void setAlbum_pic(String album_pic) {
		this.album_pic = album_pic;
	}

	public int getSong_id() {
		return song_id;
	}

	public void setSong_id(int song_id) {
		this.song_id = song_id;
	}
}
