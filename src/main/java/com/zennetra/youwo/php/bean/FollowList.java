package com.zennetra.youwo.php.bean;

/**
 * @comment 我关注的人和我的粉丝(ProtocolGetFollowList)
 */
public class FollowList {
	/** 我关注的uid */
	public int[] follows;
	/** 关注我的uid */
	public int[] fans;
}
