package com.zennetra.youwo.php.bean;

/**
 * @comment 订单的评价和帮助者的回复(ProtocolGetOrderAppraise)
 */
public class OrderAppraise {
	/** 评价人(发布者) */
	public int uid;
	/** 评分1-5 */
	public int score;
	/** 评价内容 */
	public String desc;
	/** 评价图片id */
	public long[] picture;
	/** 评价时间 */
	public String time;
	/** 帮助者的回复，空为还没有回复 */
	public String reply;
	/** 回复时间 */
	public String replyTime;
}
