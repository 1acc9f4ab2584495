/*
 * Sends SignUpOrder with a long orderId and names OrderInfo as the reply type, the same one
 * SignDownOrder uses.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.OrderInfo;

/**
 * @comment 报名一个求助单。onSuccess得到OrderInfo
 */
public class ProtocolSignUpOrder {
	public static void Send(long orderId, PhpHttpBuild.PHPCallBack callBack) {
		new PhpHttpBuild("SignUpOrder")
				.add("orderId", orderId)
				.send(OrderInfo.class, callBack);
	}
}
