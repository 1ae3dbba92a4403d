// Stand-in for the carrier's ring-back and music SDK (com.cmsc.cmmusic): a chart.
package com.cmsc.cmmusic.common.data;

public class ChartInfo {
	private String chartCode;
	private String chartName;

	public ChartInfo(String chartCode, String chartName) {
		this.chartCode = chartCode;
		this.chartName = chartName;
	}

	public String getChartCode() {
		return chartCode;
	}

	public String getChartName() {
		return chartName;
	}
}
