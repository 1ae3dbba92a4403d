// Stand-in for the carrier's ring-back and music SDK (com.cmsc.cmmusic): a list of ring-back tones (the box, or the default tone).
package com.cmsc.cmmusic.common.data;

import java.util.List;

public class CrbtListRsp extends Result {
	private List<ToneInfo> toneInfos;

	public CrbtListRsp(String resCode, String resMsg, List<ToneInfo> toneInfos) {
		super(resCode, resMsg);
		this.toneInfos = toneInfos;
	}

	public List<ToneInfo> getToneInfos() {
		return toneInfos;
	}
}
