/*
 * Sends a GetAddressList request with no parameters and passes AddressInfos to send as the reply
 * type.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.AddressInfos;

/**
 * @comment 我的收货地址。onSuccess得到AddressInfos
 */
public class ProtocolGetAddressList {
	public static void Send(PhpHttpBuild.PHPCallBack callBack) {
		new PhpHttpBuild("GetAddressList")
				.send(AddressInfos.class, callBack);
	}
}
