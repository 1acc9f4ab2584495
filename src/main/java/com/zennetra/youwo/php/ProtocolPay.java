/*
 * Offers two Send overloads for the same Pay request, told apart by their parameter types. Both
 * send payKey first; they differ in the remaining fields and in the reply type.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.BasePhpBean;
import com.zennetra.youwo.php.bean.UserInfo;

/**
 * @comment 商城用余额兑换商品(payKey为支付密码的MD5，可为null)。
 * 服务器回答新余额和提示{diamond, cash, msg}：按商品和地址兑换时onSuccess得到UserInfo(新余额)，
 * 按数量兑换时得到BasePhpBean(提示)
 */
public class ProtocolPay {
	/**
	 * Sends productId and addressId as strings plus a mark note, with UserInfo as the reply type.
	 */
	public static void Send(String payKey, String productId, String addressId, String mark, PhpHttpBuild.PHPCallBack callBack) {
		new PhpHttpBuild("Pay")
				.add("payKey", payKey)
				.add("productId", productId)
				.add("addressId", addressId)
				.add("mark", mark)
				.send(UserInfo.class, callBack);
	}

	/**
	 * Sends a numeric productId, a num count and an addressId with no mark, with BasePhpBean as
	 * the reply type.
	 */
	public static void Send(String payKey, long productId, int num, int addressId, PhpHttpBuild.PHPCallBack callBack) {
		new PhpHttpBuild("Pay")
				.add("payKey", payKey)
				.add("productId", productId)
				.add("num", num)
				.add("addressId", addressId)
				.send(BasePhpBean.class, callBack);
	}
}
