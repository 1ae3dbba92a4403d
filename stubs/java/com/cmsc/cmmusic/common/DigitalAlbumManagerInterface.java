// Stand-in for the carrier's ring-back and music SDK (com.cmsc.cmmusic): digital album orders (paid: unpaid unless a
// test set StandIn.setPaid(true)).
package com.cmsc.cmmusic.common;

import android.content.Context;

import com.cmsc.cmmusic.common.data.OrderResult;

public class DigitalAlbumManagerInterface {
	public static void orderDigitalAlbum(Context context, String albumId, CMMusicCallback<OrderResult> callback) {
		OrderResult result = new OrderResult(StandIn.NOT_FOUND, "专辑不存在", 0, null, null);
		for (StandIn.Album a : StandIn.catalog().albums) {
			if (a.albumId.equals(albumId)) {
				result = StandIn.isPaid() ? new OrderResult(StandIn.OK, "《" + a.albumName + "》订购成功", 1, null,
						StandIn.orderId()) : StandIn.unpaid();
			}
		}
		StandIn.deliver(callback, result);
	}
}
