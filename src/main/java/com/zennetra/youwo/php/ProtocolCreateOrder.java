/*
 * Posts the fields of a new help order to CreateOrder and parses the reply's data into an
 * OrderInfo. The numeric fields, sex and gender included, are always sent; desc, picture and
 * college are sent only when not null.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.OrderInfo;

/**
 * @comment 发布求助单(sex为限定帮助者性别，gender为发布者性别，picture为图片id的JSON数组，college为地址)。onSuccess得到OrderInfo
 */
public class ProtocolCreateOrder {
	public static void Send(int money, int moneyType, String desc, int sex, long audio, int audioLen, String picture, String college, int gender, PhpHttpBuild.PHPCallBack callBack) {
		new PhpHttpBuild("CreateOrder")
				.add("money", money)
				.add("moneyType", moneyType)
				.add("desc", desc)
				.add("sex", sex)
				.add("audio", audio)
				.add("audioLen", audioLen)
				.add("picture", picture)
				.add("college", college)
				.add("gender", gender)
				.send(OrderInfo.class, callBack);
	}
}
