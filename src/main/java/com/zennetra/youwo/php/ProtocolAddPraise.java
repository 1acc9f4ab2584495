/*
 * Posts the dynamicId to the AddPraise action and hands the raw reply data to the callback.
 */
package com.zennetra.youwo.php;

/**
 * @comment 给一条动态点赞。onSuccess得到null(无数据)
 */
public class ProtocolAddPraise {
	public static void Send(long dynamicId, PhpHttpBuild.PHPCallBack callBack) {
		new PhpHttpBuild("AddPraise")
				.add("dynamicId", dynamicId)
				.send(null, callBack);
	}
}
