/*
 * Posts canId and page to CanSignUpList and parses the data into OrderApplyInfos. No cache type is
 * sent, so a network failure is reported rather than served from stored replies.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.OrderApplyInfos;

/**
 * @comment 一个"我能"的预约者，按页(每页10个)。onSuccess得到OrderApplyInfos
 */
public class ProtocolCanSignUpList {
	public static void Send(long canId, int page, PhpHttpBuild.PHPCallBack callBack) {
		new PhpHttpBuild("CanSignUpList")
				.add("canId", canId)
				.add("page", page)
				.send(OrderApplyInfos.class, callBack);
	}
}
