/*
 * Sends GetOrderComment with orderId, page and type. The one request serves every item kind, so
 * orderId names whichever item type selects. The reply type is OrderComment.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.OrderComment;

/**
 * @comment 评论，按页：type 0求助单/我能，2动态。onSuccess得到OrderComment
 */
public class ProtocolGetOrderComment {
	public static void Send(long orderId, int page, int type, PhpHttpBuild.PHPCallBack callBack) {
		new PhpHttpBuild("GetOrderComment")
				.add("orderId", orderId)
				.add("page", page)
				.add("type", type)
				.send(OrderComment.class, callBack);
	}
}
