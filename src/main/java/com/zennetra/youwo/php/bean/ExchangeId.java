package com.zennetra.youwo.php.bean;

/**
 * @comment 送礼物的结果(ProtocolSendGift)
 */
public class ExchangeId {
	/** 1成功 */
	public int code;
	/** 礼物兑换id，放进礼物消息 */
	public long exchangeId;
}
