package com.zennetra.youwo.php.bean;

/**
 * @comment 评论的一页(ProtocolGetOrderComment)
 */
public class OrderComment {
	/** 评论总数 */
	public int totalNum;
	/** 这一页的评论 */
	public OrderCommentContent[] data;
}
