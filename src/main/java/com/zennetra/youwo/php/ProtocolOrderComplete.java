/*
 * Sends OrderComplete with only orderId. The same call serves both sides, so it carries no role
 * parameter.
 */
package com.zennetra.youwo.php;

/**
 * @comment 确认完成：帮助者确认后状态为1，发布者确认后为2。onSuccess得到null(无数据)
 */
public class ProtocolOrderComplete {
	public static void Send(long orderId, PhpHttpBuild.PHPCallBack callBack) {
		new PhpHttpBuild("OrderComplete")
				.add("orderId", orderId)
				.send(null, callBack);
	}
}
