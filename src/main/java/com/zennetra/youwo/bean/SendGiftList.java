package com.zennetra.youwo.bean;

/**
 * 网页送礼物时传来的礼物信息
 */
public class SendGiftList {

	/** 1现金，2钻石 */
	public int moneyType;
}
