/*
 * Sends SetPayKey with payKey and verifyCode but, unlike SetPasswordByPhone, without any phone
 * parameter.
 */
package com.zennetra.youwo.php;

/**
 * @comment 用验证码设置支付密码(payKey为MD5)。onSuccess得到null(无数据)
 */
public class ProtocolSetPayKey {
	public static void Send(String payKey, String verifyCode, PhpHttpBuild.PHPCallBack callBack) {
		new PhpHttpBuild("SetPayKey")
				.add("payKey", payKey)
				.add("verifyCode", verifyCode)
				.send(null, callBack);
	}
}
