package com.zennetra.youwo.php.bean;

/**
 * @comment 一个收货地址(商城兑换用)
 */
public class AddressInfo {
	/** 地址id */
	public int addressId;
	/** 收货人 */
	public String name;
	/** 手机号 */
	public String phone;
	/** 详细地址 */
	public String address;
}
