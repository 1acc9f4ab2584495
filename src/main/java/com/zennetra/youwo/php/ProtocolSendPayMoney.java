/*
 * Sends SendPayMoney with int uid, money and type, then a remark and payKey, naming RedBounsId as
 * the reply type. Here the currency field is named type, where the red packet requests call it
 * moneyType.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.RedBounsId;

/**
 * @comment 转账给某人：type为货币类型(payKey为支付密码的MD5)。onSuccess得到RedBounsId
 */
public class ProtocolSendPayMoney {
	public static void Send(int uid, int money, int type, String remark, String payKey, PhpHttpBuild.PHPCallBack callBack) {
		new PhpHttpBuild("SendPayMoney")
				.add("uid", uid)
				.add("money", money)
				.add("type", type)
				.add("remark", remark)
				.add("payKey", payKey)
				.send(RedBounsId.class, callBack);
	}
}
