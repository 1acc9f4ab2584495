/*
 * Sends Unfollow with an int uid, the reverse of the ProtocolFollow request.
 */
package com.zennetra.youwo.php;

/**
 * @comment 取消关注某人。onSuccess得到null(无数据)
 */
public class ProtocolUnfollow {
	public static void Send(int uid, PhpHttpBuild.PHPCallBack callBack) {
		new PhpHttpBuild("Unfollow")
				.add("uid", uid)
				.send(null, callBack);
	}
}
