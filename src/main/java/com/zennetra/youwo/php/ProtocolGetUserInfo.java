/*
 * Sends GetUserInfo for one int uid and names UserInfo as the reply type handed to send.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.UserInfo;

/**
 * @comment 某人的信息。onSuccess得到UserInfo
 */
public class ProtocolGetUserInfo {
	public static void Send(int uid, PhpHttpBuild.PHPCallBack callBack) {
		new PhpHttpBuild("GetUserInfo")
				.add("uid", uid)
				.send(UserInfo.class, callBack);
	}
}
