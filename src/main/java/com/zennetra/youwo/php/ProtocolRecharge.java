/*
 * Sends Recharge with int money and moneyType. Money must already be in the unit that moneyType
 * implies; for example, 500 means 5 yuan of cash.
 */
package com.zennetra.youwo.php;

/**
 * @comment 通过外部支付渠道充值(money现金为分，moneyType 1现金、2钻石)。这是计费服务，替身服务器总是回答未支付(onFailure)
 */
public class ProtocolRecharge {
	public static void Send(int money, int moneyType, PhpHttpBuild.PHPCallBack callBack) {
		new PhpHttpBuild("Recharge")
				.add("money", money)
				.add("moneyType", moneyType)
				.send(null, callBack);
	}
}
