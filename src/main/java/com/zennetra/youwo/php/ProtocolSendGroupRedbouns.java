/*
 * Sends SendGroupRedbouns with seven fields and names RedBounsId as the reply type.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.RedBounsId;

/**
 * @comment 发群红包：type为红包类型，num为个数(payKey为支付密码的MD5)。onSuccess得到RedBounsId
 */
public class ProtocolSendGroupRedbouns {
	/**
	 * money is a plain int with moneyType sent beside it. mark and payKey come last, matching
	 * their order in SendPersonalRedbouns.
	 */
	public static void Send(String groupId, int money, int moneyType, int num, int type, String mark, String payKey, PhpHttpBuild.PHPCallBack callBack) {
		new PhpHttpBuild("SendGroupRedbouns")
				.add("groupId", groupId)
				.add("money", money)
				.add("moneyType", moneyType)
				.add("num", num)
				.add("type", type)
				.add("mark", mark)
				.add("payKey", payKey)
				.send(RedBounsId.class, callBack);
	}
}
