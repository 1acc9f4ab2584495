/*
 * Posts the commentId to DeleteOrderComment; the reply data is passed on unparsed.
 */
package com.zennetra.youwo.php;

/**
 * @comment 删除自己的评论。onSuccess得到null(无数据)
 */
public class ProtocolDeleteOrderComment {
	public static void Send(int commentId, PhpHttpBuild.PHPCallBack callBack) {
		new PhpHttpBuild("DeleteOrderComment")
				.add("commentId", commentId)
				.send(null, callBack);
	}
}
