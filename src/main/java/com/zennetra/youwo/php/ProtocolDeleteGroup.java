/*
 * Posts the groupId to DeleteGroup; a null groupId sends no field.
 */
package com.zennetra.youwo.php;

/**
 * @comment 群主解散群。onSuccess得到null(无数据)
 */
public class ProtocolDeleteGroup {
	public static void Send(String groupId, PhpHttpBuild.PHPCallBack callBack) {
		new PhpHttpBuild("DeleteGroup")
				.add("groupId", groupId)
				.send(null, callBack);
	}
}
