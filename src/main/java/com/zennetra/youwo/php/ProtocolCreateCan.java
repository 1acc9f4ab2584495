/*
 * Posts the fields of a new offer to CreateCan in argument order and parses the reply's data into
 * a CanInfo. Every int and long is sent, even when zero; strings are left out when null.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.CanInfo;

/**
 * @comment 发布"我能"(picture为图片id的JSON数组，college为地址)。onSuccess得到CanInfo
 */
public class ProtocolCreateCan {
	public static void Send(int canTypeId, String canType, String title, String desc, int money, int moneyType, String unit, long audio, int audioLen, String picture, String college, PhpHttpBuild.PHPCallBack callBack) {
		new PhpHttpBuild("CreateCan")
				.add("canTypeId", canTypeId)
				.add("canType", canType)
				.add("title", title)
				.add("desc", desc)
				.add("money", money)
				.add("moneyType", moneyType)
				.add("unit", unit)
				.add("audio", audio)
				.add("audioLen", audioLen)
				.add("picture", picture)
				.add("college", college)
				.send(CanInfo.class, callBack);
	}
}
