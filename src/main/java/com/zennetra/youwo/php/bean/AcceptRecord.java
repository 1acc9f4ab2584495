package com.zennetra.youwo.php.bean;

/**
 * @comment 网页传来的礼物领取记录(giftReceived的JSON)
 */
public class AcceptRecord {
	/** 礼物兑换id */
	public long exchangeId;
	/** 送礼人 */
	public int sendUid;
	/** 收礼人 */
	public int acceptUid;
}
