/*
 * Sends OrderSignUpList with a long orderId and an int page, naming OrderApplyInfos as the reply
 * type passed to send.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.OrderApplyInfos;

/**
 * @comment 一个求助单的报名者，按页(每页10个)。onSuccess得到OrderApplyInfos
 */
public class ProtocolOrderSignUpList {
	public static void Send(long orderId, int page, PhpHttpBuild.PHPCallBack callBack) {
		new PhpHttpBuild("OrderSignUpList")
				.add("orderId", orderId)
				.add("page", page)
				.send(OrderApplyInfos.class, callBack);
	}
}
