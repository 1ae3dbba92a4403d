/*
 * Holds one music entry's name, links, size, author, play count, per-carrier values and display
 * fields, and is Serializable so it can be passed whole. Two fields are stored as text and parsed
 * on read: the play time as a double and the tag as an int, each with a fallback when blank. The
 * telecom and mobile fields each have two getter and setter pairs, differing only in
 * capitalisation, that read and write the same field.
 */
package com.bravaza.music.atls.model;

import android.text.TextUtils;

import java.io.Serializable;

public class MusicInfo implements Serializable{

	/**
	 * Fixed so that serialized instances stay readable as long as the fields remain compatible.
	 */
	private static final long serialVersionUID = 4210660423023248360L;
	private String uuid;
	private String musicName;
	private String uploadTime;
	private String url;
	/**
	 * Exposed through getShortUrl() and setShortUrl(), which differ in case from the field name.
	 */
	private String shortURL;
	private String chinatelecom;
	private String chinatelecomPayType;
	private String chinamobile;
	private String chinamobilePayType;
	private long size;
	private String author;
	private int playCount;
	private String unicom;
	/**
	 * Kept as text; getMusicPlayTime() turns it into a number on each call.
	 */
	private String musicPlayTime;
	private String content;
	private String path;

	public String getShortUrl() {
		return shortURL;
	}

	public void setShortUrl(String shortUrl) {
		this.shortURL = shortUrl;
	}

	/**
	 * Null or empty text gives 0 and "12.5" gives 12.5; any other text that is not a number makes
	 * parseDouble throw NumberFormatException.
	 */
	public double getMusicPlayTime() {
		return TextUtils.isEmpty(musicPlayTime) ? 0 : Double
				.parseDouble(musicPlayTime);
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setMusicPlayTime(String musicPlayTime) {
		this.musicPlayTime = musicPlayTime;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getMusicName() {
		return musicName;
	}

	public void setMusicName(String musicName) {
		this.musicName = musicName;
	}

	public String getUploadTime() {
		return uploadTime;
	}

	public void setUploadTime(String uploadTime) {
		this.uploadTime = uploadTime;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * getChinaTelecom() and getChinatelecom() below read the same field, so either setter changes
	 * what both return.
	 */
	public String getChinaTelecom() {
		return chinatelecom;
	}

	public void setChinaTelecom(String chinatelecom) {
		this.chinatelecom = chinatelecom;
	}

	public String getChinaMobile() {
		return chinamobile;
	}

	public void setChinaMobile(String chinamobile) {
		this.chinamobile = chinamobile;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public int getPlayCount() {
		return playCount;
	}

	public void setPlayCount(int playCount) {
		this.playCount = playCount;
	}

	public String getUnicom() {
		return unicom;
	}

	public void setUnicom(String unicom) {
		this.unicom = unicom;
	}

	/**
	 * Reads the same field as getChinatelecomPayType() below.
	 */
	public String getChinaTelecomPayType() {
		return chinatelecomPayType;
	}

	public void setChinaTelecomPayType(String chinatelecomPayType) {
		this.chinatelecomPayType = chinatelecomPayType;
	}

	public String getChinaMobilePayType() {
		return chinamobilePayType;
	}

	public void setChinaMobilePayType(String chinamobilePayType) {
		this.chinamobilePayType = chinamobilePayType;
	}

	private String tag;

	/**
	 * Null or empty gives -1 and "3" gives 3; text that is not an integer, even with surrounding
	 * spaces, throws NumberFormatException.
	 */
	public int getTag() {
		return tag == null || tag.equals("") ? -1 : Integer.parseInt(tag);
	}

	public void setTag(String tag) {
		this.tag = tag;
	}


	private String type;


	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * @return the chinatelecom
	 */
	public String getChinatelecom() {
		// Same value as getChinaTelecom(); the capitalised and lower-case pairs are
		// interchangeable.
		return chinatelecom;
	}

	/**
	 * @param chinatelecom the chinatelecom to set
	 */
	public void setChinatelecom(String chinatelecom) {
		this.chinatelecom = chinatelecom;
	}

	/**
	 * @return the chinatelecomPayType
	 */
	public String getChinatelecomPayType() {
		return chinatelecomPayType;
	}

	/**
	 * @param chinatelecomPayType the chinatelecomPayType to set
	 */
	public void setChinatelecomPayType(String chinatelecomPayType) {
		this.chinatelecomPayType = chinatelecomPayType;
	}

	/**
	 * @return the chinamobile
	 */
	public String getChinamobile() {
		return chinamobile;
	}

	/**
	 * @param chinamobile the chinamobile to set
	 */
	public void setChinamobile(String chinamobile) {
		this.chinamobile = chinamobile;
	}

	/**
	 * @return the chinamobilePayType
	 */
	public String getChinamobilePayType() {
		return chinamobilePayType;
	}

	/**
	 * @param chinamobilePayType the chinamobilePayType to set
	 */
	public void setChinamobilePayType(String chinamobilePayType) {
		this.chinamobilePayType = chinamobilePayType;
	}

	/**
	 * These package fields, the icon and the collected flag are left out of toString().
	 */
	private String ringtonePackageImg;
	private String ringtonePackageTitle;
	private String ringtonePackageContent;
	private String icon;
	private boolean isCollected;

	/**
	 * @return the ringtonePackageImg
	 */
	public String getRingtonePackageImg() {
		return ringtonePackageImg;
	}

	/**
	 * @param ringtonePackageImg the ringtonePackageImg to set
	 */
	public void setRingtonePackageImg(String ringtonePackageImg) {
		this.ringtonePackageImg = ringtonePackageImg;
	}

	/**
	 * @return the ringtonePackageTitle
	 */
	public String getRingtonePackageTitle() {
		return ringtonePackageTitle;
	}

	/**
	 * @param ringtonePackageTitle the ringtonePackageTitle to set
	 */
	public void setRingtonePackageTitle(String ringtonePackageTitle) {
		this.ringtonePackageTitle = ringtonePackageTitle;
	}

	/**
	 * @return the ringtonePackageContent
	 */
	public String getRingtonePackageContent() {
		return ringtonePackageContent;
	}

	/**
	 * @param ringtonePackageContent the ringtonePackageContent to set
	 */
	public void setRingtonePackageContent(String ringtonePackageContent) {
		this.ringtonePackageContent = ringtonePackageContent;
	}

	/**
	 * @return the icon
	 */
	public String getIcon() {
		return icon;
	}

	/**
	 * @param icon the icon to set
	 */
	public void setIcon(String icon) {
		this.icon = icon;
	}

	/**
	 * @return the isCollected
	 */
	public boolean isCollected() {
		return isCollected;
	}

	/**
	 * @param isCollected the isCollected to set
	 */
	public void setCollected(boolean isCollected) {
		this.isCollected = isCollected;
	}

	@Override
	public String toString() {
		// Prints the tag and play time as stored text, not their parsed values, and omits content
		// and path.
		return "MusicInfo [uuid=" + uuid + ", musicName=" + musicName
				+ ", uploadTime=" + uploadTime + ", url=" + url + ", shortURL="
				+ shortURL + ", chinatelecom=" + chinatelecom
				+ ", chinatelecomPayType=" + chinatelecomPayType
				+ ", chinamobile=" + chinamobile + ", chinamobilePayType="
				+ chinamobilePayType + ", size=" + size + ", author=" + author
				+ ", playCount=" + playCount + ", unicom=" + unicom
				+ ", musicPlayTime=" + musicPlayTime + ", tag=" + tag
				+ ", type=" + type + "]";
	}

	/**
	 * Local file path, set only from outside; nothing in this class derives it.
	 */
	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

}
