package com.zennetra.youwo.php.bean;

/**
 * @comment 聊天话题(ProtocolGetChatTopic)
 */
public class ChatTopics {
	/** 1有话题，0功能未开放 */
	public int code;
	/** 话题 */
	public ChatTopic[] chatTopic;
}
