/*
 * Adapts a list of ChartInfo to single-line rows showing each chart's name, reusing a recycled row
 * when the list view supplies one.
 */
package com.norsavel.auctionlite.sing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cmsc.cmmusic.common.data.ChartInfo;

import java.util.List;

/**
 * Rows of the chart list: one chart name each.
 */
public class MusicListAdapter extends BaseAdapter {
	private List<ChartInfo> chartInfo;
	private LayoutInflater inflater;

	public MusicListAdapter(Context context, List<ChartInfo> chartInfo) {
		// The list is kept as passed, so changes made to it appear after notifyDataSetChanged.
		this.chartInfo = chartInfo;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return chartInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return chartInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated only when no recycled row is offered; the platform one-line layout holds a
			// TextView with id text1.
			convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(chartInfo.get(position).getChartName());
		return convertView;
	}
}
