/*
 * Posts money, type and account to ExtractMoney; a null account is left out, and the reply data is
 * passed on unparsed.
 */
package com.zennetra.youwo.php;

/**
 * @comment 提现：money为分，type 1支付宝，account为账号。onSuccess得到null(无数据)
 */
public class ProtocolExtractMoney {
	public static void Send(int money, int type, String account, PhpHttpBuild.PHPCallBack callBack) {
		new PhpHttpBuild("ExtractMoney")
				.add("money", money)
				.add("type", type)
				.add("account", account)
				.send(null, callBack);
	}
}
