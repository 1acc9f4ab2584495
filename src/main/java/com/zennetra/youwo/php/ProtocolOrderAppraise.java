/*
 * Sends OrderAppraise with orderId, desc text, a picture id array serialised by the caller and an
 * int score, using a null reply type.
 */
package com.zennetra.youwo.php;

/**
 * @comment 发布者评价帮助者(picture为图片id的JSON数组，score为分数)。onSuccess得到null(无数据)
 */
public class ProtocolOrderAppraise {
	public static void Send(long orderId, String desc, String picture, int score, PhpHttpBuild.PHPCallBack callBack) {
		new PhpHttpBuild("OrderAppraise")
				.add("orderId", orderId)
				.add("desc", desc)
				.add("picture", picture)
				.add("score", score)
				.send(null, callBack);
	}
}
