/*
 * Sends GetMySendOrder with uid and page passed as strings, mirroring GetMySendCan for orders. The
 * reply type is OrderInfos.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.OrderInfos;

/**
 * @comment 某人发布的求助单，按页。onSuccess得到OrderInfos
 */
public class ProtocolGetMySendOrder {
	public static void Send(String uid, String page, PhpHttpBuild.PHPCallBack callBack) {
		new PhpHttpBuild("GetMySendOrder")
				.add("uid", uid)
				.add("page", page)
				.send(OrderInfos.class, callBack);
	}
}
