/*
 * Posts the dynamicId to DeleteDynamics; the reply's data reaches onSuccess without parsing.
 */
package com.zennetra.youwo.php;

/**
 * @comment 删除自己的动态。onSuccess得到null(无数据)
 */
public class ProtocolDeleteDynamics {
	public static void Send(long dynamicId, PhpHttpBuild.PHPCallBack callBack) {
		new PhpHttpBuild("DeleteDynamics")
				.add("dynamicId", dynamicId)
				.send(null, callBack);
	}
}
