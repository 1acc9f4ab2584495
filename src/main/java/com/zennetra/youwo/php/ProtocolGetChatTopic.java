/*
 * Sends a GetChatTopic request with no parameters and gives ChatTopics to send as the reply type.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.ChatTopics;

/**
 * @comment 聊天话题。onSuccess得到ChatTopics
 */
public class ProtocolGetChatTopic {
	public static void Send(PhpHttpBuild.PHPCallBack callBack) {
		new PhpHttpBuild("GetChatTopic")
				.send(ChatTopics.class, callBack);
	}
}
