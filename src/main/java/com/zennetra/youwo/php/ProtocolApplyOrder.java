/*
 * Posts the orderId and the chosen helper's selectUid to ApplyOrder; the reply data is passed on
 * unparsed.
 */
package com.zennetra.youwo.php;

/**
 * @comment 发布者从报名者中选中帮助者。onSuccess得到null(无数据)
 */
public class ProtocolApplyOrder {
	public static void Send(long orderId, int selectUid, PhpHttpBuild.PHPCallBack callBack) {
		new PhpHttpBuild("ApplyOrder")
				.add("orderId", orderId)
				.add("selectUid", selectUid)
				.send(null, callBack);
	}
}
