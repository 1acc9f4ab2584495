/*
 * Sends Register with the account, verification code, profile and location fields in one request,
 * naming Login as the reply type, as ProtocolLogin does.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.Login;

/**
 * @comment 用验证码注册并填好资料(password为MD5，interest为兴趣的JSON数组)。onSuccess得到Login
 */
public class ProtocolRegister {
	/**
	 * The profile fields match those of FillUserInfo. Latitude and longitude are doubles, as in
	 * the nearby requests, while address is an int and interest is a string the caller builds.
	 */
	public static void Send(String username, String password, String verifyCode, String nickname, String birthday, int sex, long icon, String college, String interest, double latitude, double longitude, int address, PhpHttpBuild.PHPCallBack callBack) {
		new PhpHttpBuild("Register")
				.add("username", username)
				.add("password", password)
				.add("verifyCode", verifyCode)
				.add("nickname", nickname)
				.add("birthday", birthday)
				.add("sex", sex)
				.add("icon", icon)
				.add("college", college)
				.add("interest", interest)
				.add("latitude", latitude)
				.add("longitude", longitude)
				.add("address", address)
				.send(Login.class, callBack);
	}
}
