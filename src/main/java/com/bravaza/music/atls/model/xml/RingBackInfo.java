/*
 * Holder for one parsed ring-back answer: a list of business offers, a single music entry, and
 * result-code, message, member-level and mobile strings, all set by plain setters with no checks.
 */
package com.bravaza.music.atls.model.xml;

import com.cmsc.cmmusic.common.data.BizInfo;
import com.cmsc.cmmusic.common.data.MusicInfo;

import java.util.List;

public class RingBackInfo {
	/**
	 * 业务信息
	 */
	private List<BizInfo> bizInfo;

	/**
	 * 会员等级代码
	 */
	private String monLevel;

	/**
	 * 音乐信息
	 */
	private MusicInfo musicInfo;

	/***
	 * 用户存在标志
	 */
	private String mobile;

	/**
	 * 资源消息码
	 */
	private String resCode;

	/**
	 * 资源消息描述
	 */
	private String resMsg;

	public List<BizInfo> getBizInfo() {
		return bizInfo;
	}

	public void setBizInfo(List<BizInfo> bizInfo) {
		this.bizInfo = bizInfo;
	}

	public String getMonLevel() {
		return monLevel;
	}

	public void setMonLevel(String monLevel) {
		this.monLevel = monLevel;
	}

	public MusicInfo getMusicInfo() {
		return musicInfo;
	}

	public void setMusicInfo(MusicInfo musicInfo) {
		this.musicInfo = musicInfo;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getResCode() {
		return resCode;
	}

	public void setResCode(String resCode) {
		this.resCode = resCode;
	}

	public String getResMsg() {
		return resMsg;
	}

	public void setResMsg(String resMsg) {
		this.resMsg = resMsg;
	}
	
	
}
