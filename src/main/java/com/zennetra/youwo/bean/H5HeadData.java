/*
 * Plain data with one public string per header button setting; nothing here checks them.
 */
package com.zennetra.youwo.bean;

/**
 * 网页通过setHeadButton设置的顶部按钮
 */
public class H5HeadData {

	public String icon;
	public String text;
	public String textColor;
	public String url;
	public String jsAction;
	public String clientAction;
}
