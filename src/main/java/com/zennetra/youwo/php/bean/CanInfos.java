package com.zennetra.youwo.php.bean;

/**
 * @comment "我能"列表的一页(ProtocolGetCanList)
 */
public class CanInfos {
	/** 这一页的"我能" */
	public CanInfo[] canInfos;
	/** 顶部广告 */
	public Banner[] banners;
}
