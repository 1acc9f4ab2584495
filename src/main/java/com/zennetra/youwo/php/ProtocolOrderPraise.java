/*
 * Sends OrderPraise with a long orderId and an int type, so the one id parameter serves both item
 * kinds.
 */
package com.zennetra.youwo.php;

/**
 * @comment 给单子点赞：type 0求助单，1我能。onSuccess得到null(无数据)
 */
public class ProtocolOrderPraise {
	public static void Send(long orderId, int type, PhpHttpBuild.PHPCallBack callBack) {
		new PhpHttpBuild("OrderPraise")
				.add("orderId", orderId)
				.add("type", type)
				.send(null, callBack);
	}
}
