/*
 * Sends SignDownOrder with orderId, undoing SignUpOrder, and names OrderInfo as the reply type so
 * the updated order comes back.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.OrderInfo;

/**
 * @comment 取消报名求助单。onSuccess得到OrderInfo
 */
public class ProtocolSignDownOrder {
	public static void Send(long orderId, PhpHttpBuild.PHPCallBack callBack) {
		new PhpHttpBuild("SignDownOrder")
				.add("orderId", orderId)
				.send(OrderInfo.class, callBack);
	}
}
