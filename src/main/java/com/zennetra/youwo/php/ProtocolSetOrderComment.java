/*
 * Sends SetOrderComment with orderId, the commenter's uid, fid, content and type, naming
 * OrderCommentContent as the reply type.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.OrderCommentContent;

/**
 * @comment 发评论：uid为评论者，fid为回复的人(0为直接评论)，type同ProtocolGetOrderComment。onSuccess得到OrderCommentContent
 */
public class ProtocolSetOrderComment {
	/**
	 * uid and fid are ints while orderId is a long. type uses the same codes as GetOrderComment,
	 * so the new comment belongs to that list.
	 */
	public static void Send(long orderId, int uid, int fid, String content, int type, PhpHttpBuild.PHPCallBack callBack) {
		new PhpHttpBuild("SetOrderComment")
				.add("orderId", orderId)
				.add("uid", uid)
				.add("fid", fid)
				.add("content", content)
				.add("type", type)
				.send(OrderCommentContent.class, callBack);
	}
}
