/*
 * Posts the fan's uid to CancelMyFanCare; the reply data is passed on unparsed.
 */
package com.zennetra.youwo.php;

/**
 * @comment 移除一个粉丝(让他不再关注我)。onSuccess得到null(无数据)
 */
public class ProtocolCancelMyFanCare {
	public static void Send(int uid, PhpHttpBuild.PHPCallBack callBack) {
		new PhpHttpBuild("CancelMyFanCare")
				.add("uid", uid)
				.send(null, callBack);
	}
}
