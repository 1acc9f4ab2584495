/*
 * One nearby user or visitor: uid, distance and last login time.
 */
package com.zennetra.youwo.bean;

/**
 * 附近的人/最近访客
 */
public class NewVisitorBean {

	public int uid;
	/** 距离，单位米，0表示未知 */
	public int distance;
	public String lastLoginTime;
}
