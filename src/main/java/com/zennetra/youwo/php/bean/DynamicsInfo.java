package com.zennetra.youwo.php.bean;

/**
 * @comment 一条动态
 */
public class DynamicsInfo {
	/** 动态id */
	public long id;
	/** 发布者 */
	public int uid;
	/** 内容 */
	public String content;
	/** 图片id */
	public long[] pic;
	/** 发布时的学校 */
	public String college;
	/** 发布时间 */
	public String createTime;
	/** 评论数 */
	public int commentNum;
	/** 点赞数 */
	public int praiseNum;
	/** 我是否赞过(Constant.PraiseStatus的序号) */
	public int isPraise;
}
