/*
 * Sends GetGroupInfo with a long groupId and names GroupInfo as the reply type handed to send with
 * callBack.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.GroupInfo;

/**
 * @comment 群组的信息。onSuccess得到GroupInfo
 */
public class ProtocolGetGroupInfo {
	public static void Send(long groupId, PhpHttpBuild.PHPCallBack callBack) {
		new PhpHttpBuild("GetGroupInfo")
				.add("groupId", groupId)
				.send(GroupInfo.class, callBack);
	}
}
