package com.zennetra.youwo.php.bean;

/**
 * @comment 列表顶部的广告图
 */
public class Banner {
	/** 图片地址 */
	public String imageUrl;
	/** 点击后打开的网页 */
	public String jumpUrl;
}
