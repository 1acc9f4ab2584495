/*
 * Sends Search with the query, an int type and an int page, naming SearchResult as the reply type
 * it shares with SearchAll.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.SearchResult;

/**
 * @comment 按类型搜索，按页(每页50个)：type 0用户，1群组，2求助单，3我能。onSuccess得到SearchResult
 */
public class ProtocolSearch {
	public static void Send(String query, int type, int page, PhpHttpBuild.PHPCallBack callBack) {
		new PhpHttpBuild("Search")
				.add("query", query)
				.add("type", type)
				.add("page", page)
				.send(SearchResult.class, callBack);
	}
}
