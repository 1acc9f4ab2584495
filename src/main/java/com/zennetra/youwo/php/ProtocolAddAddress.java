/*
 * Posts name, phone and address to the AddAddress action, leaving out any that are null, and
 * parses the reply's data into an AddressInfo.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.AddressInfo;

/**
 * @comment 添加收货地址。onSuccess得到AddressInfo
 */
public class ProtocolAddAddress {
	public static void Send(String name, String phone, String address, PhpHttpBuild.PHPCallBack callBack) {
		new PhpHttpBuild("AddAddress")
				.add("name", name)
				.add("phone", phone)
				.add("address", address)
				.send(AddressInfo.class, callBack);
	}
}
