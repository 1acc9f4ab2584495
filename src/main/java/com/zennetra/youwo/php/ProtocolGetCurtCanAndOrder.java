/*
 * Sends GetCurtCanAndOrder for one user, passing uid as an int, and names ShortCanOrder as the
 * reply type.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.ShortCanOrder;

/**
 * @comment 某人主页上的求助、我能和动态。onSuccess得到ShortCanOrder
 */
public class ProtocolGetCurtCanAndOrder {
	public static void Send(int uid, PhpHttpBuild.PHPCallBack callBack) {
		new PhpHttpBuild("GetCurtCanAndOrder")
				.add("uid", uid)
				.send(ShortCanOrder.class, callBack);
	}
}
