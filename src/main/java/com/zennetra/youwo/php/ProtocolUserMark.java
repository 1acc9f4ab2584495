/*
 * Sends UserMark with an int uid and a mark string, passing null as the reply type.
 */
package com.zennetra.youwo.php;

/**
 * @comment 给某人设备注名。onSuccess得到null(无数据)
 */
public class ProtocolUserMark {
	public static void Send(int uid, String mark, PhpHttpBuild.PHPCallBack callBack) {
		new PhpHttpBuild("UserMark")
				.add("uid", uid)
				.add("mark", mark)
				.send(null, callBack);
	}
}
