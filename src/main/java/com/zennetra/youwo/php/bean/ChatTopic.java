package com.zennetra.youwo.php.bean;

/**
 * @comment 一个聊天话题和它的子话题
 */
public class ChatTopic {
	/** 话题 */
	public String topic;
	/** 子话题 */
	public String[] list;
}
