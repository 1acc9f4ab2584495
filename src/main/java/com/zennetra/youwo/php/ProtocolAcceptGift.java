/*
 * Posts the AcceptGift action with the exchangeId as its only field and passes the reply's data
 * through unparsed.
 */
package com.zennetra.youwo.php;

/**
 * @comment 领取别人送我的礼物(exchangeId为送礼的兑换id)。onSuccess得到null(无数据)
 */
public class ProtocolAcceptGift {
	public static void Send(long exchangeId, PhpHttpBuild.PHPCallBack callBack) {
		new PhpHttpBuild("AcceptGift")
				.add("exchangeId", exchangeId)
				.send(null, callBack);
	}
}
