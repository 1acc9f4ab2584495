/*
 * Sends Report with all four values as strings, so a numeric orderId or type must be turned into
 * text first, for example "0" when there is no item.
 */
package com.zennetra.youwo.php;

/**
 * @comment 举报：uid被举报的人，orderId相关的订单或我能(没有时为0)，type 2订单、3个人、5我能，content为理由。onSuccess得到null(无数据)
 */
public class ProtocolReport {
	public static void Send(String uid, String orderId, String type, String content, PhpHttpBuild.PHPCallBack callBack) {
		new PhpHttpBuild("Report")
				.add("uid", uid)
				.add("orderId", orderId)
				.add("type", type)
				.add("content", content)
				.send(null, callBack);
	}
}
