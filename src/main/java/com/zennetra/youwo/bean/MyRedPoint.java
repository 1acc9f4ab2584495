/*
 * Stored red-dot notice; RedPointType has only FRIEND, whose ordinal is 0.
 */
package com.zennetra.youwo.bean;

/**
 * 红点提示（本地保存）
 */
public class MyRedPoint {

	public enum RedPointType {
		FRIEND
	}

	public long id;
	/** RedPointType的ordinal */
	public int type;
	/** 引起红点的对象id，如新好友的uid */
	public long targetId;
}
