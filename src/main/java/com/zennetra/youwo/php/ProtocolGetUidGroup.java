/*
 * Sends GetUidGroup with uid and the int type selector. Both kinds of list come back as the reply
 * type UidGroup.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.UidGroup;

/**
 * @comment 某人的群组：type 1全部，2自己建的。onSuccess得到UidGroup
 */
public class ProtocolGetUidGroup {
	public static void Send(int uid, int type, PhpHttpBuild.PHPCallBack callBack) {
		new PhpHttpBuild("GetUidGroup")
				.add("uid", uid)
				.add("type", type)
				.send(UidGroup.class, callBack);
	}
}
