/*
 * Sends Login with username and password strings, naming Login as the reply type, the same reply
 * type Register uses.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.Login;

/**
 * @comment 登录(password为MD5)。onSuccess得到Login
 */
public class ProtocolLogin {
	public static void Send(String username, String password, PhpHttpBuild.PHPCallBack callBack) {
		new PhpHttpBuild("Login")
				.add("username", username)
				.add("password", password)
				.send(Login.class, callBack);
	}
}
