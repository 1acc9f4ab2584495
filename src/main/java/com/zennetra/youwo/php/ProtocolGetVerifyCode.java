/*
 * Sends GetVerifyCode with phone and an int type. Register, SetPasswordByPhone, SetPayKey and
 * VerifyMessageCode each take a verifyCode parameter.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.VerifyCode;

/**
 * @comment 发验证码到手机：type 1注册，2找回密码/支付密码。onSuccess得到VerifyCode
 */
public class ProtocolGetVerifyCode {
	public static void Send(String phone, int type, PhpHttpBuild.PHPCallBack callBack) {
		new PhpHttpBuild("GetVerifyCode")
				.add("phone", phone)
				.add("type", type)
				.send(VerifyCode.class, callBack);
	}
}
