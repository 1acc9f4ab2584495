/*
 * Sends a GetAuthInfo request with no parameters, naming StudentAuthInfo as the reply type given
 * to send.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.StudentAuthInfo;

/**
 * @comment 我的学生认证资料。onSuccess得到StudentAuthInfo
 */
public class ProtocolGetAuthInfo {
	public static void Send(PhpHttpBuild.PHPCallBack callBack) {
		new PhpHttpBuild("GetAuthInfo")
				.send(StudentAuthInfo.class, callBack);
	}
}
