/*
 * Sends a GetCanInfo request for one canId, a long, and names CanInfo as the reply type.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.CanInfo;

/**
 * @comment 一个"我能"的详情。onSuccess得到CanInfo
 */
public class ProtocolGetCanInfo {
	public static void Send(long canId, PhpHttpBuild.PHPCallBack callBack) {
		new PhpHttpBuild("GetCanInfo")
				.add("canId", canId)
				.send(CanInfo.class, callBack);
	}
}
