package com.zennetra.youwo.php.bean;

/**
 * @comment 一条搜索结果。search_type：0用户，1群组，2求助单，3我能(界面另用它显示标题、更多、分隔)
 */
public class SearchItem {
	/** 结果类型 */
	public String search_type;
	/** 用户uid */
	public String user_id;
	/** 名称(用户昵称、群名、单子描述) */
	public String user_name;
	/** 群组id */
	public String group_id;
	/** 求助单id */
	public String order_id;
	/** 我能id */
	public String can_id;
}
