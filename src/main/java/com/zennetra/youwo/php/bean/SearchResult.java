package com.zennetra.youwo.php.bean;

/**
 * @comment 搜索结果(ProtocolSearch、ProtocolSearchAll)
 */
public class SearchResult {
	/** 结果(每页50个) */
	public SearchItem[] items;
}
