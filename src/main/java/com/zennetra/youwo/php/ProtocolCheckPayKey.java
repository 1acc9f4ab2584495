/*
 * Posts payKey exactly as given to CheckPayKey, so any hashing is up to the caller.
 */
package com.zennetra.youwo.php;

/**
 * @comment 验证我的支付密码(payKey为MD5)。onSuccess得到null(无数据)
 */
public class ProtocolCheckPayKey {
	public static void Send(String payKey, PhpHttpBuild.PHPCallBack callBack) {
		new PhpHttpBuild("CheckPayKey")
				.add("payKey", payKey)
				.send(null, callBack);
	}
}
