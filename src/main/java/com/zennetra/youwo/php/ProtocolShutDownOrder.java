/*
 * Sends ShutDownOrder with a single long orderId and a null reply type.
 */
package com.zennetra.youwo.php;

/**
 * @comment 发布者关闭求助单。onSuccess得到null(无数据)
 */
public class ProtocolShutDownOrder {
	public static void Send(long orderId, PhpHttpBuild.PHPCallBack callBack) {
		new PhpHttpBuild("ShutDownOrder")
				.add("orderId", orderId)
				.send(null, callBack);
	}
}
