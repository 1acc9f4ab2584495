/*
 * One selectable tag; isSelected starts as false.
 */
package com.zennetra.youwo.bean;

/**
 * 可选的标签
 */
public class OrderTypeBean {

	public String orderTypeName;
	public boolean isSelected;
}
