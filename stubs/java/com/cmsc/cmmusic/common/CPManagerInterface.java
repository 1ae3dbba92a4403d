// Stand-in for the carrier's ring-back and music SDK (com.cmsc.cmmusic): the monthly music package of a service
// (subscription and its downloads are paid: unpaid unless a test set StandIn.setPaid(true)).
package com.cmsc.cmmusic.common;

import android.content.Context;

import com.cmsc.cmmusic.common.data.OrderResult;
import com.cmsc.cmmusic.common.data.QueryResult;

public class CPManagerInterface {
	public static QueryResult queryCPMonth(Context context, String serviceId) {
		synchronized (StandIn.class) {
			if (StandIn.cpMonths().contains(serviceId)) {
				return new QueryResult(StandIn.OK, "已订购");
			}
		}
		return new QueryResult("301002", "未订购");
	}

	public static void openCPMonth(Context context, String serviceId, String definedSeq,
			CMMusicCallback<OrderResult> callback) {
		OrderResult result;
		synchronized (StandIn.class) {
			if (StandIn.cpMonths().contains(serviceId)) {
				result = new OrderResult("2000", "已订购，请勿重复订购", 0, null, null);
			} else if (!StandIn.isPaid()) {
				result = StandIn.unpaid();
			} else {
				StandIn.cpMonths().add(serviceId);
				result = new OrderResult(StandIn.OK, "订购成功", 1, null, StandIn.orderId());
			}
		}
		StandIn.deliver(callback, result);
	}

	public static void cancelCPMonth(Context context, String serviceId, String type, CMMusicCallback<OrderResult> callback) {
		OrderResult result;
		synchronized (StandIn.class) {
			if (StandIn.cpMonths().remove(serviceId)) {
				result = new OrderResult(StandIn.OK, "退订成功", 1, null, null);
			} else {
				result = new OrderResult("301002", "未订购该业务", 0, null, null);
			}
		}
		StandIn.deliver(callback, result);
	}

	public static void queryCPFullSongDownloadUrl(Context context, String serviceId, String musicId, String codeRate,
			CMMusicCallback<OrderResult> callback) {
		StandIn.deliver(callback, DownloadOrder.answer(musicId, true));
	}

	public static void queryCPVibrateRingDownloadUrl(Context context, String serviceId, String musicId, String codeRate,
			CMMusicCallback<OrderResult> callback) {
		StandIn.deliver(callback, DownloadOrder.answer(musicId, false));
	}
}
