// Stand-in for the carrier's ring-back and music SDK (com.cmsc.cmmusic): an answer that carries a listen address.
package com.cmsc.cmmusic.common.data;

public class StreamRsp extends Result {
	private String streamUrl;

	public StreamRsp(String resCode, String resMsg, String streamUrl) {
		super(resCode, resMsg);
		this.streamUrl = streamUrl;
	}

	public String getStreamUrl() {
		return streamUrl;
	}
}
