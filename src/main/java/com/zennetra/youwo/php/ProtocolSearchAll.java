/*
 * Sends SearchAll with only the query and no type or page, naming the same SearchResult reply type
 * that ProtocolSearch uses.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.SearchResult;

/**
 * @comment 搜索全部类型。onSuccess得到SearchResult
 */
public class ProtocolSearchAll {
	public static void Send(String query, PhpHttpBuild.PHPCallBack callBack) {
		new PhpHttpBuild("SearchAll")
				.add("query", query)
				.send(SearchResult.class, callBack);
	}
}
