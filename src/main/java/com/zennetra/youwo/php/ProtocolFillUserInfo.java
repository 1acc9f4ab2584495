/*
 * Sends the FillUserInfo request with nickname, birthday, sex, icon and college as named
 * parameters, and passes UserInfo to send as the reply type.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.UserInfo;

/**
 * @comment 完善资料。onSuccess得到UserInfo
 */
public class ProtocolFillUserInfo {
	public static void Send(String nickname, String birthday, int sex, long icon, String college, PhpHttpBuild.PHPCallBack callBack) {
		new PhpHttpBuild("FillUserInfo")
				.add("nickname", nickname)
				.add("birthday", birthday)
				.add("sex", sex)
				.add("icon", icon)
				.add("college", college)
				.send(UserInfo.class, callBack);
	}
}
