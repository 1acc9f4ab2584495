/*
 * Posts uid, type, nickname and reason to BlockAccount; a null nickname or reason is left out of
 * the form.
 */
package com.zennetra.youwo.php;

/**
 * @comment 管理员处理某人的账号：type 1封号，2踢出，0解封；带上操作者昵称和理由。onSuccess得到null(无数据)
 */
public class ProtocolBlockAccount {
	public static void Send(int uid, int type, String nickname, String reason, PhpHttpBuild.PHPCallBack callBack) {
		new PhpHttpBuild("BlockAccount")
				.add("uid", uid)
				.add("type", type)
				.add("nickname", nickname)
				.add("reason", reason)
				.send(null, callBack);
	}
}
