/*
 * Posts the roomId to ChatRoomInfo and parses the reply's data into a GroupInfo; a null roomId
 * sends no field.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.GroupInfo;

/**
 * @comment 聊天室的信息。onSuccess得到GroupInfo
 */
public class ProtocolChatRoomInfo {
	public static void Send(String roomId, PhpHttpBuild.PHPCallBack callBack) {
		new PhpHttpBuild("ChatRoomInfo")
				.add("roomId", roomId)
				.send(GroupInfo.class, callBack);
	}
}
