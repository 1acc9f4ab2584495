package com.zennetra.youwo.php.bean;

/**
 * @comment 我的收藏(ProtocolGetCollectList)
 */
public class CollectList {
	/** 收藏的求助单(type 2) */
	public OrderInfo[] orders;
	/** 收藏的我能(type 5) */
	public CanInfo[] cans;
}
