/*
 * One cell of a group member grid; type is MEMBER, ADD or REDUCE and starts as MEMBER.
 */
package com.zennetra.youwo.bean;

import com.zennetra.youwo.php.bean.UserInfo;

/**
 * 群成员设置里的一格：成员，或者添加、删除按钮
 */
public class GroupMemberBean {

	public static final int MEMBER = 0;
	public static final int ADD = 1;
	public static final int REDUCE = 2;

	public int type = MEMBER;
	/** 只有成员格才有 */
	public UserInfo userInfo;
}
