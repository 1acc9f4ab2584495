/*
 * Plain record of one request to join a group.
 */
package com.zennetra.youwo.bean;

/**
 * 入群申请（本地保存）
 */
public class JoinApplyInfo {

	public long id;
	public String groupId;
	/** 申请人 */
	public int uid;
	/** 申请理由 */
	public String reason;
	/** 申请时间（毫秒） */
	public long time;
}
