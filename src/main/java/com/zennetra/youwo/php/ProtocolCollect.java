/*
 * Posts uid, type, id and img to Collect. The three numbers are always sent; img is sent only when
 * not null.
 */
package com.zennetra.youwo.php;

/**
 * @comment 收藏一个单子：type 2求助单，5我能；uid为发布者，img为收藏时带的图片名。onSuccess得到null(无数据)
 */
public class ProtocolCollect {
	public static void Send(int uid, int type, long id, String img, PhpHttpBuild.PHPCallBack callBack) {
		new PhpHttpBuild("Collect")
				.add("uid", uid)
				.add("type", type)
				.add("id", id)
				.add("img", img)
				.send(null, callBack);
	}
}
