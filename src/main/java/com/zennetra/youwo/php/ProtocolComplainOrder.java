/*
 * Posts orderId and content to ComplainOrder and parses the reply's data into an OrderInfo; a null
 * content is left out of the form.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.OrderInfo;

/**
 * @comment 投诉求助单(content为理由)，订单进入投诉中(状态6)。onSuccess得到OrderInfo
 */
public class ProtocolComplainOrder {
	public static void Send(long orderId, String content, PhpHttpBuild.PHPCallBack callBack) {
		new PhpHttpBuild("ComplainOrder")
				.add("orderId", orderId)
				.add("content", content)
				.send(OrderInfo.class, callBack);
	}
}
