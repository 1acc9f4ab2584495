/*
 * One address-book contact. The grouping letter is taken from username once, in the constructor,
 * so later changes to username do not change getHeader.
 */
package com.zennetra.youwo.bean;

import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.Tools;

/**
 * 通讯录里的一个联系人
 */
public class PhoneBean {

	public String username;
	public long number;
	/** 这个号码对应的做到用户，没有时为null */
	public UserInfo userInfo;
	private String header;

	public PhoneBean(String username, long number) {
		this.username = username;
		this.number = number;
		this.header = Character.toString(Tools.getFirstLetter(username));
	}

	/**
	 * 分组用的首字母
	 */
	public String getHeader() {
		return header;
	}
}
