/*
 * Posts the orderId to the BlockOrder action; the reply data is passed on unparsed.
 */
package com.zennetra.youwo.php;

/**
 * @comment 屏蔽一个求助单。onSuccess得到null(无数据)
 */
public class ProtocolBlockOrder {
	public static void Send(long orderId, PhpHttpBuild.PHPCallBack callBack) {
		new PhpHttpBuild("BlockOrder")
				.add("orderId", orderId)
				.send(null, callBack);
	}
}
