/*
 * Builds each endpoint address by joining a base address, the fixed version path and a resource
 * path. The base comes from two constant flags: the first selects the local-network host,
 * otherwise the second reads a system property, otherwise the test host is used. The three status
 * codes are compared by HttpClientUtil against the status field of parsed responses.
 */
package com.bravaza.music.atls.net;

public class ApiUrl {
	/**
	 * With URL_DUB false and URL_REL true, getBaseUrl takes the system-property branch, so the
	 * base is whatever api.base.url holds, or the loopback default.
	 */
	public static final boolean URL_DUB = false;
	public static final boolean URL_REL = true;

	private static final String API_VERSION = "/api/v1";
	private static final String TEST_BASE_URL = "http://api.app.test.example";
	private static final String REL_BASE_URL = "http://203.0.113.10:8100";
	private static final String DUB_BASE_URL = "http://192.168.2.108";

	/**
	 * Compared with BaseResp.getStatus(): TOKEN_UN is checked by all four request methods,
	 * UN_LOGIN only by the two GET methods.
	 */
	public static final String SUCCESS = "90000";
	public static final String UN_LOGIN = "99400";
	public static final String TOKEN_UN = "99500";

	// 根地址
	public static final String getBaseUrl() {
		// The flags are checked in order, so when both are true the local-network host wins.
		if (URL_DUB) {
			return DUB_BASE_URL;
		}
		if (URL_REL) {
			// 取系统属性 api.base.url（本机的替身服务端），未设时为本机回环地址，不访问 REL_BASE_URL
			return System.getProperty("api.base.url", "http://127.0.0.1:8100");
		}
		return TEST_BASE_URL;

	}

	private static final String getApiVersion() {
		return API_VERSION;
	}

	// 热词
	public static final String getQueryHotWordListUrl() {
		// For example, this yields the base followed by "/api/v1/keywords"; every getter except
		// shareUrl follows this pattern.
		return getBaseUrl() + getApiVersion() + "/keywords";
	}

	// 搜索联想
	public static final String getQuerySuggestListUrl() {
		return getBaseUrl() + getApiVersion() + "/search";
	}

	// 登录
	public static final String getLoginUrl() {
		return getBaseUrl() + getApiVersion() + "/session";
	}

	// 登出
	public static final String getLoginOutUrl() {
		return getBaseUrl() + getApiVersion() + "/session/delete";
	}

	// 用户信息
	public static final String getUserInfoUrl() {
		return getBaseUrl() + getApiVersion() + "/user";
	}

	// 改变用户信息
	public static final String getChangeUserInfoUrl() {
		return getBaseUrl() + getApiVersion() + "/user/edit";
	}

	// 根据搜索关键词获取歌曲列表
	public static final String getSongListUrl() {
		return getBaseUrl() + getApiVersion() + "/song";
	}

	// 获取用户历史播放记录
	public static final String getListenerHisUrl() {
		return getBaseUrl() + getApiVersion() + "/song/log";
	}

	// 上报用户播放记录
	public static final String createSongLogUrl() {
		return getBaseUrl() + getApiVersion() + "/song/log/create";
	}

	// 购买
	public static final String buySongUrl() {
		return getBaseUrl() + getApiVersion() + "/song/buy";
	}

	// 所有分类
	public static final String getCategoryUrl() {
		return getBaseUrl() + getApiVersion() + "/category";
	}

	// 自制铃声列表
	public static final String getMakeSongListUrl() {
		return getBaseUrl() + getApiVersion() + "/custom/song";
	}

	// 自制铃声上传
	public static final String makeSongUploadUrl() {
		// Returns the same address as getMakeSongListUrl.
		return getBaseUrl() + getApiVersion() + "/custom/song";
	}

	// 用户收藏列表
	public static final String getUserCollectionUrl() {
		return getBaseUrl() + getApiVersion() + "/collection";
	}

	// 收藏
	public static final String collectionUrl() {
		return getBaseUrl() + getApiVersion() + "/collection/create";
	}

	// 意见反馈
	public static final String feedbackUrl() {
		return getBaseUrl() + getApiVersion() + "/feedback";
	}

	// 分享
	public static final String shareUrl() {
		// This address leaves out the version segment, giving the base followed by "/share/ring".
		return getBaseUrl() + "/share/ring";
	}

	public static final String ADSUrl() {
		return getBaseUrl() + getApiVersion() + "/ads";
	}

	// UploadFile
	public static final String UploadFileUrl() {
		return getBaseUrl() + getApiVersion() + "/attachment";
	}

}
