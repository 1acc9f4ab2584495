package com.zennetra.youwo.php.bean;

import com.lidroid.xutils.db.annotation.Id;

/**
 * @comment 群组。GroupInfoManager按groupId缓存并存入数据库
 */
public class GroupInfo {
	/** 群组id(环信的群id)，数据库主键 */
	@Id
	public String groupId;
	/** 群名 */
	public String groupName;
	/** 群头像 */
	public String icon;
	/** 群主 */
	public int createId;
	/** 成员数 */
	public int num;
	/** 成员uid */
	public int[] member;
}
