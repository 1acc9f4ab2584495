/*
 * Sends GetCanList with page, college and canType, naming CanInfos as the reply type.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.CanInfos;

import git.dzc.okhttputilslib.CacheType;

/**
 * @comment "我能"列表，按页、学校和类型(canType为类型id或"all")。onSuccess得到CanInfos
 */
public class ProtocolGetCanList {
	/**
	 * cacheType goes to the three-argument send, so each caller chooses the caching for every list
	 * load.
	 */
	public static void Send(int page, String college, String canType, PhpHttpBuild.PHPCallBack callBack, CacheType cacheType) {
		new PhpHttpBuild("GetCanList")
				.add("page", page)
				.add("college", college)
				.add("canType", canType)
				.send(CanInfos.class, callBack, cacheType);
	}
}
