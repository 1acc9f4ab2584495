package com.zennetra.youwo.php.bean;

import com.lidroid.xutils.db.annotation.Id;

/**
 * @comment 用户信息。UserInfoManager按uid缓存并存入数据库。
 * 是否关注、拉黑等标志(1是，0否)是相对当前登录者的
 */
public class UserInfo {
	/** 用户id，数据库主键，0表示未登录 */
	@Id
	public int uid;
	/** 账号(手机号) */
	public String username;
	/** 手机号 */
	public String phone;
	/** 昵称 */
	public String nickname;
	/** 性别：1男，2女 */
	public int sex;
	/** 生日 */
	public String birthday;
	/** 学校 */
	public String college;
	/** 所在城市 */
	public String city;
	/** 头像id */
	public long icon;
	/** 照片墙，图片id的JSON数组 */
	public String image;
	/** 个性签名 */
	public String signature;
	/** 情感状态，R.array.emotional_states的序号 */
	public int relationshipStatus;
	/** 我给他的备注名 */
	public String mark;
	/** 现金余额(分) */
	public int cash;
	/** 钻石余额 */
	public int diamond;
	/** 好评总分 */
	public int honest;
	/** 完成的交易数 */
	public int tradeNum;
	/** 关注数 */
	public int followNum;
	/** 人气值 */
	public int visitNum;
	/** 资料已完善 */
	public int fullinfo;
	/** 已学生认证 */
	public int studentAuth;
	/** 官方认证 */
	public int officialAuth;
	/** 已设置支付密码 */
	public int isSetPayKey;
	/** 我关注了他 */
	public int isFollow;
	/** 他关注了我 */
	public int isFans;
	/** 我拉黑了他 */
	public int isBlack;
	/** 他拉黑了我 */
	public int isBeBlack;
	/** 首次登录时的欢迎语，显示一次后清空 */
	public String firstLogin;
}
