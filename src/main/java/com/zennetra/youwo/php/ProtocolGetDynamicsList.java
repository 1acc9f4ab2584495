/*
 * Sends GetDynamicsList with page and college, naming DynamicsInfos as the reply type.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.DynamicsInfos;

import git.dzc.okhttputilslib.CacheType;

/**
 * @comment 广场的动态，按页和学校。onSuccess得到DynamicsInfos
 */
public class ProtocolGetDynamicsList {
	/**
	 * cacheType is handed to send, as in the can and order list requests, so each call picks its
	 * own caching.
	 */
	public static void Send(int page, String college, PhpHttpBuild.PHPCallBack callBack, CacheType cacheType) {
		new PhpHttpBuild("GetDynamicsList")
				.add("page", page)
				.add("college", college)
				.send(DynamicsInfos.class, callBack, cacheType);
	}
}
