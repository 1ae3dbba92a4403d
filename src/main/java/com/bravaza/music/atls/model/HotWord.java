/*
 * Holds one search keyword with its use count, which is kept as text exactly as set.
 */
package com.bravaza.music.atls.model;

public class HotWord {
	private String keywords;
	private String total_used;
	public String getKeywords() {
		return keywords;
	}
	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}
	public String getTotal_used() {
		return total_used;
	}
	public void setTotal_used(String total_used) {
		this.total_used = total_used;
	}
}
