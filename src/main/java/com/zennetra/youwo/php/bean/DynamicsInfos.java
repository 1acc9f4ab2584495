package com.zennetra.youwo.php.bean;

/**
 * @comment 动态的一页或一批(列表、批量、某人的动态)
 */
public class DynamicsInfos {
	/** 动态 */
	public DynamicsInfo[] dynamicsInfos;
	/** 顶部广告(只有广场列表有) */
	public Banner[] banners;
}
