package com.zennetra.youwo.php.bean;

/**
 * @comment 我的群组(ProtocolGetUidGroup)
 */
public class UidGroup {
	/** 我建的群 */
	public GroupInfo[] create;
	/** 我加入的群 */
	public GroupInfo[] attend;
}
