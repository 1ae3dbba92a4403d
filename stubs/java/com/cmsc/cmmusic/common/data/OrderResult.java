// Stand-in for the carrier's ring-back and music SDK (com.cmsc.cmmusic): the answer to an order, payment or paid download.
package com.cmsc.cmmusic.common.data;

public class OrderResult extends Result {
	/** 1 when the order went through, 0 otherwise. */
	private int resultCode;
	private String downUrl;
	private String orderId;

	public OrderResult(String resCode, String resMsg, int resultCode, String downUrl, String orderId) {
		super(resCode, resMsg);
		this.resultCode = resultCode;
		this.downUrl = downUrl;
		this.orderId = orderId;
	}

	public int getResultCode() {
		return resultCode;
	}

	public String getDownUrl() {
		return downUrl;
	}

	public String getOrderId() {
		return orderId;
	}
}
