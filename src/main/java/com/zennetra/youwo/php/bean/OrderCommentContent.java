package com.zennetra.youwo.php.bean;

/**
 * @comment 一条评论
 */
public class OrderCommentContent {
	/** 评论id */
	public int id;
	/** 评论者 */
	public int uid;
	/** 回复的人，0为直接评论 */
	public int fid;
	/** 内容 */
	public String content;
	/** 时间 */
	public String time;
	/** 点赞数 */
	public int praiseNum;
	/** 我是否赞过(Constant.PraiseStatus的序号) */
	public int isPraise;
}
