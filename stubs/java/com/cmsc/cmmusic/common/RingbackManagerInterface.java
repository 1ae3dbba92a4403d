// Stand-in for the carrier's ring-back and music SDK (com.cmsc.cmmusic): ring-back tones (彩铃). The user's
// box and default tone are held by the stand-in; tones and their policy come from the catalog file.
// Orders, gifts, opening the service and the monthly plan are paid: unpaid unless a test set
// StandIn.setPaid(true).
package com.cmsc.cmmusic.common;

import android.content.Context;

import com.cmsc.cmmusic.common.data.CrbtListRsp;
import com.cmsc.cmmusic.common.data.CrbtOpenCheckRsp;
import com.cmsc.cmmusic.common.data.CrbtPrelistenRsp;
import com.cmsc.cmmusic.common.data.OrderResult;
import com.cmsc.cmmusic.common.data.Result;
import com.cmsc.cmmusic.common.data.ToneInfo;

import java.util.ArrayList;
import java.util.List;

public class RingbackManagerInterface {
	private static final String NO_TONE = "该铃音不存在";

	public static CrbtPrelistenRsp getCrbtPrelisten(Context context, String toneId) {
		StandIn.Tone t = StandIn.tone(toneId);
		if (t == null) {
			return new CrbtPrelistenRsp(StandIn.NOT_FOUND, NO_TONE, null);
		}
		return new CrbtPrelistenRsp(StandIn.OK, "成功", StandIn.url(t.prelisten));
	}

	public static CrbtOpenCheckRsp crbtOpenCheck(Context context, String phone) {
		if (StandIn.isCrbtUser()) {
			return new CrbtOpenCheckRsp(StandIn.OK, "已开通彩铃");
		}
		return new CrbtOpenCheckRsp("301001", "用户未开通彩铃");
	}

	public static CrbtListRsp getDefaultCrbt(Context context, String phone) {
		if (!StandIn.isCrbtUser()) {
			return new CrbtListRsp("301001", "用户未开通彩铃", null);
		}
		String id = StandIn.defaultTone();
		if (id == null) {
			return new CrbtListRsp("999016", "用户未设置默认彩铃", null);
		}
		List<ToneInfo> list = new ArrayList<ToneInfo>();
		list.add(StandIn.toneInfo(StandIn.tone(id)));
		return new CrbtListRsp(StandIn.OK, "成功", list);
	}

	public static CrbtListRsp getCrbtBox(Context context) {
		if (!StandIn.isCrbtUser()) {
			return new CrbtListRsp("301001", "用户未开通彩铃", null);
		}
		return new CrbtListRsp(StandIn.OK, "成功", StandIn.box());
	}

	/** The policy XML of a tone (as model/xml/PullRingBackParser reads it). */
	public static String getRingbackPolicy(Context context, String toneId) {
		StandIn.Tone t = StandIn.tone(toneId);
		StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><response>");
		if (t == null) {
			x.append("<resCode>").append(StandIn.NOT_FOUND).append("</resCode><resMsg>").append(NO_TONE)
					.append("</resMsg></response>");
			return x.toString();
		}
		StandIn.Song s = StandIn.song(toneId);
		x.append("<resCode>000000</resCode><resMsg>成功</resMsg><monLevel>").append(StandIn.xml(t.monLevel))
				.append("</monLevel>");
		for (StandIn.Biz b : t.bizInfos) {
			x.append("<BizInfo><bizCode>").append(StandIn.xml(b.bizCode)).append("</bizCode><bizType>")
					.append(StandIn.xml(b.bizType)).append("</bizType><originalPrice>")
					.append(StandIn.xml(b.originalPrice)).append("</originalPrice><salePrice>")
					.append(StandIn.xml(b.salePrice)).append("</salePrice><description>")
					.append(StandIn.xml(b.description)).append("</description><resource>")
					.append(StandIn.xml(b.resource)).append("</resource><hold2>").append(StandIn.xml(b.hold2))
					.append("</hold2></BizInfo>");
		}
		x.append("<musicInfo><count>1</count><crbtValidity>").append(StandIn.xml(t.validDay))
				.append("</crbtValidity><price>").append(StandIn.xml(t.price)).append("</price><songName>")
				.append(StandIn.xml(s.songName)).append("</songName><singerName>").append(StandIn.xml(s.singerName))
				.append("</singerName></musicInfo></response>");
		return x.toString();
	}

	public static void buyRingBack(Context context, String toneId, CMMusicCallback<OrderResult> callback) {
		OrderResult result;
		if (StandIn.tone(toneId) == null) {
			result = new OrderResult(StandIn.NOT_FOUND, NO_TONE, 0, null, null);
		} else if (!StandIn.isPaid()) {
			result = StandIn.unpaid();
		} else {
			StandIn.addToBox(toneId);
			result = new OrderResult(StandIn.OK, "彩铃订购成功", 1, null, StandIn.orderId());
		}
		StandIn.deliver(callback, result);
	}

	public static void openRingback(Context context, CMMusicCallback<OrderResult> callback) {
		OrderResult result;
		if (!StandIn.isPaid()) {
			result = StandIn.unpaid();
		} else {
			StandIn.setCrbtUser();
			result = new OrderResult(StandIn.OK, "彩铃功能开通成功", 1, null, StandIn.orderId());
		}
		StandIn.deliver(callback, result);
	}

	/** Gives the tone to another phone; the user's own box does not change. */
	public static void giveRingbackByCustom(Context context, String phone, String toneId, String bizCode, String bizType,
			String salePrice, String monLevel, String hold2, CMMusicCallback<OrderResult> callback) {
		OrderResult result;
		if (StandIn.tone(toneId) == null) {
			result = new OrderResult(StandIn.NOT_FOUND, NO_TONE, 0, null, null);
		} else if (!StandIn.isPaid()) {
			result = StandIn.unpaid();
		} else {
			result = new OrderResult(StandIn.OK, "已赠送给" + phone, 1, null, StandIn.orderId());
		}
		StandIn.deliver(callback, result);
	}

	/** Subscribed to the monthly ring-back plan: only a paying user is (see StandIn.setPaid). */
	public static Result queryCrbtMonth(Context context, String serviceId) {
		if (StandIn.isPaid()) {
			return new Result(StandIn.OK, "已开通彩铃包月");
		}
		return new Result("301002", "未开通彩铃包月");
	}

	public static Result deletePersonRing(Context context, String toneId) {
		if (StandIn.removeFromBox(toneId)) {
			return new Result(StandIn.OK, "删除成功");
		}
		return new Result(StandIn.NOT_FOUND, "铃音库中无此铃音");
	}

	/** Orders the monthly ring-back plan: paid, so unpaid unless a test set StandIn.setPaid(true). */
	public static void orderRingbackMonth(Context context, String serviceId, CMMusicCallback<OrderResult> callback) {
		StandIn.deliver(callback, StandIn.isPaid()
				? new OrderResult(StandIn.OK, "彩铃包月开通成功", 1, null, StandIn.orderId()) : StandIn.unpaid());
	}

	/** Cancels the monthly plan, which only a paying user has (as queryCrbtMonth answers). */
	public static Result cancelRingbackMonth(Context context, String serviceId) {
		if (StandIn.isPaid()) {
			return new Result(StandIn.OK, "彩铃包月退订成功");
		}
		return new Result("301002", "未开通彩铃包月");
	}

	/** Makes a tone of the user's box the default ring-back tone. */
	public static Result setDefaultCrbt(Context context, String toneId) {
		if (StandIn.setDefaultTone(toneId)) {
			return new Result(StandIn.OK, "设置成功");
		}
		return new Result(StandIn.NOT_FOUND, "铃音库中无此铃音");
	}
}
