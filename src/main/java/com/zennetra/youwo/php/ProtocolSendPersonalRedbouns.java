/*
 * Sends SendPersonalRedbouns with uid as a string, money and moneyType as ints, then mark and
 * payKey. Unlike the group request, it has no num or type.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.RedBounsId;

/**
 * @comment 发个人红包(payKey为支付密码的MD5)。onSuccess得到RedBounsId
 */
public class ProtocolSendPersonalRedbouns {
	public static void Send(String uid, int money, int moneyType, String mark, String payKey, PhpHttpBuild.PHPCallBack callBack) {
		new PhpHttpBuild("SendPersonalRedbouns")
				.add("uid", uid)
				.add("money", money)
				.add("moneyType", moneyType)
				.add("mark", mark)
				.add("payKey", payKey)
				.send(RedBounsId.class, callBack);
	}
}
