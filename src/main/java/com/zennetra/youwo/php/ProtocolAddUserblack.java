/*
 * Posts the given uid to the AddUserblack action; the reply data is passed on unparsed.
 */
package com.zennetra.youwo.php;

/**
 * @comment 把某人拉黑。onSuccess得到null(无数据)
 */
public class ProtocolAddUserblack {
	public static void Send(int uid, PhpHttpBuild.PHPCallBack callBack) {
		new PhpHttpBuild("AddUserblack")
				.add("uid", uid)
				.send(null, callBack);
	}
}
