package com.zennetra.youwo.php.bean;

/**
 * @comment 一条已获得的成就
 */
public class AchievementInfo {
	/** 成就图标名(UpLoadingUtils.getAchievementUrl) */
	public String icon;
	/** 名称 */
	public String name;
	/** 描述 */
	public String desc;
	/** 获得时间 */
	public String time;
}
