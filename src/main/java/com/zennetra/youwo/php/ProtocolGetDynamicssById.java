/*
 * Sends GetDynamicssById for a single long dynamicId. The reply type is DynamicsInfo, not the list
 * type DynamicsInfos.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.DynamicsInfo;

/**
 * @comment 一条动态的详情。onSuccess得到DynamicsInfo
 */
public class ProtocolGetDynamicssById {
	public static void Send(long dynamicId, PhpHttpBuild.PHPCallBack callBack) {
		new PhpHttpBuild("GetDynamicssById")
				.add("dynamicId", dynamicId)
				.send(DynamicsInfo.class, callBack);
	}
}
