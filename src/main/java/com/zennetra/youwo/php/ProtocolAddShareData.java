/*
 * Posts type, topicId and time to AddShareData. When this call fails, ShareManager saves the
 * record for a later retry.
 */
package com.zennetra.youwo.php;

/**
 * @comment 上报一次分享。onSuccess得到null(无数据)
 */
public class ProtocolAddShareData {
	public static void Send(int type, long topicId, String time, PhpHttpBuild.PHPCallBack callBack) {
		new PhpHttpBuild("AddShareData")
				.add("type", type)
				.add("topicId", topicId)
				.add("time", time)
				.send(null, callBack);
	}
}
