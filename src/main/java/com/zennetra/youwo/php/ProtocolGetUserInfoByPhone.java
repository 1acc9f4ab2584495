/*
 * Sends GetUserInfoByPhone with the phone string. It shares the UserInfo reply type with
 * GetUserInfo and FillUserInfo.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.UserInfo;

/**
 * @comment 按手机号找用户(不是本应用用户时失败)。onSuccess得到UserInfo
 */
public class ProtocolGetUserInfoByPhone {
	public static void Send(String phone, PhpHttpBuild.PHPCallBack callBack) {
		new PhpHttpBuild("GetUserInfoByPhone")
				.add("phone", phone)
				.send(UserInfo.class, callBack);
	}
}
