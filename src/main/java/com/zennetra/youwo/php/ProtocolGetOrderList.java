/*
 * Sends GetOrderList with paging, college, sort and filter parameters plus a cacheType chosen by
 * the caller, naming OrderInfos as the reply type.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.OrderInfos;

import git.dzc.okhttputilslib.CacheType;

/**
 * @comment 求助单列表("我能"列表的孪生)，按页、学校、排序、筛选(filter如"orderTypeId:2")。onSuccess得到OrderInfos
 */
public class ProtocolGetOrderList {
	/**
	 * Unlike GetCanList, narrowing goes through the free-form sortby and filter strings rather
	 * than a fixed type field, and activeOrder travels as an int.
	 */
	public static void Send(int page, String college, String sortby, String filter, int activeOrder, PhpHttpBuild.PHPCallBack callBack, CacheType cacheType) {
		new PhpHttpBuild("GetOrderList")
				.add("page", page)
				.add("college", college)
				.add("sortby", sortby)
				.add("filter", filter)
				.add("activeOrder", activeOrder)
				.send(OrderInfos.class, callBack, cacheType);
	}
}
