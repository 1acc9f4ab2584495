/*
 * One stored login event waiting to be reported, with its user and time.
 */
package com.zennetra.youwo.bean;

/**
 * 待上报的登录记录（本地保存）
 */
public class UpLoginBean {

	public long id;
	public int uid;
	/** 登录时间（毫秒） */
	public long loginTime;
}
