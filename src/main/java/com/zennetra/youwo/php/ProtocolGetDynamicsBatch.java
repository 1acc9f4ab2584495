/*
 * Sends GetDynamicsBatch with dynamicIds as one string parameter, so the caller builds the id
 * array text itself. The reply type is DynamicsInfos.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.DynamicsInfos;

/**
 * @comment 按id批量取动态(dynamicIds为id的JSON数组)。onSuccess得到DynamicsInfos
 */
public class ProtocolGetDynamicsBatch {
	public static void Send(String dynamicIds, PhpHttpBuild.PHPCallBack callBack) {
		new PhpHttpBuild("GetDynamicsBatch")
				.add("dynamicIds", dynamicIds)
				.send(DynamicsInfos.class, callBack);
	}
}
