/*
 * One saved greeting; using uid as the primary key keeps one row per user.
 */
package com.zennetra.youwo.manager;

import com.lidroid.xutils.db.annotation.Id;

/**
 * @comment 打过招呼的用户（本地保存），以对方uid为主键
 */
public class SayHelloBean {

	@Id
	public int uid;
	/** 打招呼的时间（毫秒） */
	public long time;
}
