package com.zennetra.youwo.php.bean;

/**
 * @comment 一次分享的记录，由ShareManager上报(ProtocolAddShareData)，报失败的存入数据库
 */
public class ShareData {
	/** 数据库主键 */
	public int id;
	/** 分享类型：1订单，2红包，6我能名片，7求助名片 */
	public int type;
	/** 分享的单子id */
	public long topicId;
	/** 分享者 */
	public int uid;
	/** 分享日期(yyyy-MM-dd) */
	public String time;
}
