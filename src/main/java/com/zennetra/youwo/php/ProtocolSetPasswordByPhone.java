/*
 * Sends SetPasswordByPhone with phone, the new password and verifyCode; VerifyMessageCode sends
 * the same phone and code pair.
 */
package com.zennetra.youwo.php;

/**
 * @comment 用验证码重设登录密码(password为MD5)。onSuccess得到null(无数据)
 */
public class ProtocolSetPasswordByPhone {
	public static void Send(String phone, String password, String verifyCode, PhpHttpBuild.PHPCallBack callBack) {
		new PhpHttpBuild("SetPasswordByPhone")
				.add("phone", phone)
				.add("password", password)
				.add("verifyCode", verifyCode)
				.send(null, callBack);
	}
}
