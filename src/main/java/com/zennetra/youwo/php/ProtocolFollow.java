/*
 * Sends a Follow request with a single int uid and passes null as the reply type.
 */
package com.zennetra.youwo.php;

/**
 * @comment 关注某人。onSuccess得到null(无数据)
 */
public class ProtocolFollow {
	public static void Send(int uid, PhpHttpBuild.PHPCallBack callBack) {
		new PhpHttpBuild("Follow")
				.add("uid", uid)
				.send(null, callBack);
	}
}
