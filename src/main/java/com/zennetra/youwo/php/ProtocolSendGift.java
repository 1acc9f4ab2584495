/*
 * Sends SendGift with uid as a string, num and giftId as ints, then mark and payKey. The
 * ExchangeId reply carries the id the caller puts into the gift message.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.ExchangeId;

/**
 * @comment 送礼物给某人(payKey为支付密码的MD5)。onSuccess得到ExchangeId
 */
public class ProtocolSendGift {
	public static void Send(String uid, int num, int giftId, String mark, String payKey, PhpHttpBuild.PHPCallBack callBack) {
		new PhpHttpBuild("SendGift")
				.add("uid", uid)
				.add("num", num)
				.add("giftId", giftId)
				.add("mark", mark)
				.add("payKey", payKey)
				.send(ExchangeId.class, callBack);
	}
}
