/*
 * Plain holder of a fixed location's name and address, read and written through getters and
 * setters.
 */
package com.zennetra.youwo.bean;

/**
 * 定点地址：名称和详细地址
 */
public class FixedPointBean {

	private String name;
	private String address;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
