package com.zennetra.youwo.php.bean;

/**
 * @comment 我的收货地址(ProtocolGetAddressList)
 */
public class AddressInfos {
	/** 收货地址 */
	public AddressInfo[] addressInfos;
}
