// Stand-in for the carrier's ring-back and music SDK (com.cmsc.cmmusic): the answer to a subscription query.
package com.cmsc.cmmusic.common.data;

public class QueryResult extends Result {
	public QueryResult(String resCode, String resMsg) {
		super(resCode, resMsg);
	}
}
