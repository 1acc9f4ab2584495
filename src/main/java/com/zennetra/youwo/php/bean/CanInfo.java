package com.zennetra.youwo.php.bean;

import com.lidroid.xutils.db.annotation.Id;

import java.io.Serializable;

/**
 * @comment "我能"(能提供的帮助)。ICanOrderInfoManager按canId缓存；编辑时放进Intent("canOrderInfo")，所以可序列化
 */
public class CanInfo implements Serializable {
	/** 我能id，数据库主键 */
	@Id
	public long canId;
	/** 发布者 */
	public int uid;
	/** 帮助标签 */
	public String canType;
	/** 主题 */
	public String title;
	/** 描述 */
	public String desc;
	/** 数量(现金为分) */
	public int money;
	/** 货币类型：1现金，2钻石 */
	public int moneyType;
	/** 单位 */
	public String unit;
	/** 录音id */
	public long audio;
	/** 录音时长(秒) */
	public int audioLen;
	/** 图片id */
	public long[] picture;
	/** 地址(学校) */
	public String college;
	/** 位置：[经度, 纬度] */
	public double[] position;
	/** 发布时间 */
	public String createTime;
	/** 预约者 */
	public OrderApplyInfo[] signUp;
	/** 预约数 */
	public int signUpNum;
	/** 评论数 */
	public int commentNum;
	/** 点赞数 */
	public int praise;
	/** 我已点赞 */
	public int isPraise;
	/** 收藏数 */
	public int collectNum;
	/** 我已收藏 */
	public int isCollect;
	/** 浏览数 */
	public int looks;
	/** 最近浏览者 */
	public int[] looks_uid;
}
