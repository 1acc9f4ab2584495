/*
 * The xUtils @Id on uid keeps one stored row per account.
 */
package com.zennetra.youwo.bean;

import com.lidroid.xutils.db.annotation.Id;

/**
 * 本机登录过的账号，以uid为主键
 */
public class LoginRecordBean {

	@Id
	public int uid;
	public String username;
}
