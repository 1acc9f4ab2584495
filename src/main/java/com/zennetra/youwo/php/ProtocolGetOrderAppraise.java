/*
 * Sends GetOrderAppraise for one long orderId and names OrderAppraise as the reply type passed to
 * send.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.OrderAppraise;

/**
 * @comment 求助单的评价和帮助者的回复。onSuccess得到OrderAppraise
 */
public class ProtocolGetOrderAppraise {
	public static void Send(long orderId, PhpHttpBuild.PHPCallBack callBack) {
		new PhpHttpBuild("GetOrderAppraise")
				.add("orderId", orderId)
				.send(OrderAppraise.class, callBack);
	}
}
