/*
 * Sends ModifyGroup with five group fields and names GroupInfo as the reply type.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.GroupInfo;

/**
 * @comment 修改群的资料(为null的不改)。onSuccess得到GroupInfo
 */
public class ProtocolModifyGroup {
	/**
	 * Every parameter is an Object, so a caller can pass null or any boxed value for each field;
	 * PhpHttpBuild.add decides how a null is sent.
	 */
	public static void Send(Object groupId, Object groupName, Object desc, Object icon, Object address, PhpHttpBuild.PHPCallBack callBack) {
		new PhpHttpBuild("ModifyGroup")
				.add("groupId", groupId)
				.add("groupName", groupName)
				.add("desc", desc)
				.add("icon", icon)
				.add("address", address)
				.send(GroupInfo.class, callBack);
	}
}
