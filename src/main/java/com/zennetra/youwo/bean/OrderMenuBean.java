/*
 * Pairs an int index value with a title string for one order menu entry.
 */
package com.zennetra.youwo.bean;

public class OrderMenuBean {

	public int   indexUrl;
	public String  indexTitle;
	
	public OrderMenuBean(int indexUrl, String indexTitle) {
		this.indexUrl = indexUrl;
		this.indexTitle = indexTitle;
}
}
