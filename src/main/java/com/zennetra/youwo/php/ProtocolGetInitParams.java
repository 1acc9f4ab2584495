/*
 * Sends a GetInitParams request with no parameters and names InitParams as the type of the reply.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.InitParams;

/**
 * @comment 服务器下发的参数。onSuccess得到InitParams
 */
public class ProtocolGetInitParams {
	public static void Send(PhpHttpBuild.PHPCallBack callBack) {
		new PhpHttpBuild("GetInitParams")
				.send(InitParams.class, callBack);
	}
}
