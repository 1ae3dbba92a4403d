// Stand-in for the carrier's ring-back and music SDK (com.cmsc.cmmusic): an answer that carries an address (ring preview).
package com.cmsc.cmmusic.common.data;

public class DownloadResult extends Result {
	private String downUrl;

	public DownloadResult(String resCode, String resMsg, String downUrl) {
		super(resCode, resMsg);
		this.downUrl = downUrl;
	}

	public String getDownUrl() {
		return downUrl;
	}
}
