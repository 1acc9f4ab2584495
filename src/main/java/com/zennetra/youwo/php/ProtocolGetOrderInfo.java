/*
 * Sends GetOrderInfo for a single long orderId and names OrderInfo as the reply type; the list
 * requests use OrderInfos instead.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.OrderInfo;

/**
 * @comment 一个求助单的详情。onSuccess得到OrderInfo
 */
public class ProtocolGetOrderInfo {
	public static void Send(long orderId, PhpHttpBuild.PHPCallBack callBack) {
		new PhpHttpBuild("GetOrderInfo")
				.add("orderId", orderId)
				.send(OrderInfo.class, callBack);
	}
}
