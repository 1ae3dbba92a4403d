// Stand-in for the carrier's ring-back and music SDK (com.cmsc.cmmusic): the base result of its calls.
package com.cmsc.cmmusic.common.data;

import com.google.gson.Gson;

public class Result {
	private String resCode;
	private String resMsg;

	public Result(String resCode, String resMsg) {
		this.resCode = resCode;
		this.resMsg = resMsg;
	}

	public String getResCode() {
		return resCode;
	}

	public String getResMsg() {
		return resMsg;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + new Gson().toJson(this);
	}
}
