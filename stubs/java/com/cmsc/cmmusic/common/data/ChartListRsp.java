// Stand-in for the carrier's ring-back and music SDK (com.cmsc.cmmusic): a page of charts.
package com.cmsc.cmmusic.common.data;

import java.util.List;

public class ChartListRsp extends Result {
	private List<ChartInfo> chartInfos;

	public ChartListRsp(String resCode, String resMsg, List<ChartInfo> chartInfos) {
		super(resCode, resMsg);
		this.chartInfos = chartInfos;
	}

	public List<ChartInfo> getChartInfos() {
		return chartInfos;
	}
}
