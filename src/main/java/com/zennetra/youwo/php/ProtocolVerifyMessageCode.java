/*
 * Sends VerifyMessageCode with phone and verifyCode, the same pair SetPasswordByPhone sends along
 * with a password.
 */
package com.zennetra.youwo.php;

/**
 * @comment 检查手机收到的验证码。onSuccess得到null(无数据)
 */
public class ProtocolVerifyMessageCode {
	public static void Send(String phone, String verifyCode, PhpHttpBuild.PHPCallBack callBack) {
		new PhpHttpBuild("VerifyMessageCode")
				.add("phone", phone)
				.add("verifyCode", verifyCode)
				.send(null, callBack);
	}
}
