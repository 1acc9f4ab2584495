package com.zennetra.youwo.php.bean;

/**
 * @comment 求助单的一页(ProtocolGetOrderList、ProtocolGetMySendOrder)
 */
public class OrderInfos {
	/** 这一页的求助单 */
	public OrderInfo[] orderInfos;
	/** 顶部广告(只有首页列表有) */
	public Banner[] banners;
}
