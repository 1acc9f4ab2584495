/*
 * Sends ReplyAppraise with orderId and the reply text, naming OrderInfo as the reply type so that
 * callBack receives the order after the reply.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.OrderInfo;

/**
 * @comment 帮助者回复求助单的评价，订单评价完成(状态8)。onSuccess得到OrderInfo
 */
public class ProtocolReplyAppraise {
	public static void Send(long orderId, String reply, PhpHttpBuild.PHPCallBack callBack) {
		new PhpHttpBuild("ReplyAppraise")
				.add("orderId", orderId)
				.add("reply", reply)
				.send(OrderInfo.class, callBack);
	}
}
