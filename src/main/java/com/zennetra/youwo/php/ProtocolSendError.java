/*
 * Sends SendError with a long time, version and content, the fields that ErrorParam stores, and
 * uses a null reply type.
 */
package com.zennetra.youwo.php;

/**
 * @comment 上报一次崩溃。onSuccess得到null(无数据)
 */
public class ProtocolSendError {
	public static void Send(long time, String version, String content, PhpHttpBuild.PHPCallBack callBack) {
		new PhpHttpBuild("SendError")
				.add("time", time)
				.add("version", version)
				.add("content", content)
				.send(null, callBack);
	}
}
