/*
 * Sends a GetCollectList request with no parameters and names CollectList as the reply type for
 * callBack.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.CollectList;

/**
 * @comment 我收藏的求助单和我能(ProtocolCollect收藏的)，新的在前。onSuccess得到CollectList
 */
public class ProtocolGetCollectList {
	public static void Send(PhpHttpBuild.PHPCallBack callBack) {
		new PhpHttpBuild("GetCollectList")
				.send(CollectList.class, callBack);
	}
}
