package com.zennetra.youwo.php.bean;

import com.lidroid.xutils.db.annotation.Id;

/**
 * @comment "我要"求助单。OrderInfoManager按orderId缓存。
 * status(界面上的含义)：0等待报名，7已选中帮助者(进行中)，1帮助者已确认完成，2发布者已确认完成(待评价)，
 * 3已评价，4、8已结束，5已关闭，6投诉中，9不再显示(详情页直接退出)
 */
public class OrderInfo {
	/** 求助单id，数据库主键 */
	@Id
	public long orderId;
	/** 发布者 */
	public int uid;
	/** 描述 */
	public String desc;
	/** 悬赏数量(现金为分) */
	public int money;
	/** 货币类型：1现金，2钻石 */
	public int moneyType;
	/** 限定帮助者性别：0不限，1男，2女 */
	public int sex;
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
	/** 状态 */
	public int status;
	/** 被选中的帮助者，0为未选 */
	public int selectuid;
	/** 报名者 */
	public OrderApplyInfo[] signUp;
	/** 报名数 */
	public int signUpNum;
	/** 发布时间 */
	public String createTime;
	/** 选中帮助者的时间 */
	public String applyTime;
	/** 完成时间 */
	public String completeTime;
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
