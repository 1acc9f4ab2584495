/*
 * Posts the commentId to the AddCommentPraise action; the reply's data reaches onSuccess unparsed.
 */
package com.zennetra.youwo.php;

/**
 * @comment 给一条评论点赞。onSuccess得到null(无数据)
 */
public class ProtocolAddCommentPraise {
	public static void Send(int commentId, PhpHttpBuild.PHPCallBack callBack) {
		new PhpHttpBuild("AddCommentPraise")
				.add("commentId", commentId)
				.send(null, callBack);
	}
}
