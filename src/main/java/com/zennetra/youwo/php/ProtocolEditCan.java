/*
 * Posts canId and the offer's new fields to EditCan and parses the data into a CanInfo. Numbers
 * are always sent, even when zero, while null strings are left out, so the server receives no
 * value for them.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.CanInfo;

/**
 * @comment 修改自己的"我能"(字段同ProtocolCreateCan)。onSuccess得到CanInfo
 */
public class ProtocolEditCan {
	public static void Send(long canId, int canTypeId, String canType, String title, String desc, int money, int moneyType, String unit, long audio, int audioLen, String picture, String college, PhpHttpBuild.PHPCallBack callBack) {
		new PhpHttpBuild("EditCan")
				.add("canId", canId)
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
