// Stand-in for the carrier's ring-back and music SDK (com.cmsc.cmmusic): the answer to "is this a ring-back user".
package com.cmsc.cmmusic.common.data;

public class CrbtOpenCheckRsp extends Result {
	public CrbtOpenCheckRsp(String resCode, String resMsg) {
		super(resCode, resMsg);
	}
}
