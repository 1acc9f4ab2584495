/*
 * Posts the uid to CancelUserBlack; the reply data reaches onSuccess unparsed.
 */
package com.zennetra.youwo.php;

/**
 * @comment 取消拉黑某人。onSuccess得到null(无数据)
 */
public class ProtocolCancelUserBlack {
	public static void Send(int uid, PhpHttpBuild.PHPCallBack callBack) {
		new PhpHttpBuild("CancelUserBlack")
				.add("uid", uid)
				.send(null, callBack);
	}
}
