/*
 * Sends GetMySendCan with uid and page both passed as strings rather than ints, and names CanInfos
 * as the reply type.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.CanInfos;

/**
 * @comment 某人发布的"我能"，按页。onSuccess得到CanInfos
 */
public class ProtocolGetMySendCan {
	public static void Send(String uid, String page, PhpHttpBuild.PHPCallBack callBack) {
		new PhpHttpBuild("GetMySendCan")
				.add("uid", uid)
				.add("page", page)
				.send(CanInfos.class, callBack);
	}
}
