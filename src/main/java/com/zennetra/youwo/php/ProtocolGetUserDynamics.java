/*
 * Sends GetUserDynamics with page before uid, the reverse of the order GetMySendCan uses, and
 * names DynamicsInfos as the reply type.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.DynamicsInfos;

/**
 * @comment 某人的动态，按页。onSuccess得到DynamicsInfos
 */
public class ProtocolGetUserDynamics {
	public static void Send(int page, int uid, PhpHttpBuild.PHPCallBack callBack) {
		new PhpHttpBuild("GetUserDynamics")
				.add("page", page)
				.add("uid", uid)
				.send(DynamicsInfos.class, callBack);
	}
}
