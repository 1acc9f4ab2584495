/*
 * Sends SignUpCan with a long canId and names CanInfo as the reply type; it is the can counterpart
 * of SignUpOrder.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.CanInfo;

/**
 * @comment 预约一个"我能"。onSuccess得到CanInfo
 */
public class ProtocolSignUpCan {
	public static void Send(long canId, PhpHttpBuild.PHPCallBack callBack) {
		new PhpHttpBuild("SignUpCan")
				.add("canId", canId)
				.send(CanInfo.class, callBack);
	}
}
