/*
 * Posts the canId to DeleteCan; the reply data is passed on unparsed.
 */
package com.zennetra.youwo.php;

/**
 * @comment 删除自己的"我能"。onSuccess得到null(无数据)
 */
public class ProtocolDeleteCan {
	public static void Send(long canId, PhpHttpBuild.PHPCallBack callBack) {
		new PhpHttpBuild("DeleteCan")
				.add("canId", canId)
				.send(null, callBack);
	}
}
