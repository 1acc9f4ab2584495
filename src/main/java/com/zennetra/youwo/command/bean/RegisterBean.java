/*
 * Plain parameters for RegisterCommand, which reads every field. password must be non-null because
 * it is hashed directly, while interest may be null.
 */
package com.zennetra.youwo.command.bean;

import android.os.Handler;

/**
 * @comment 注册命令的参数：账号、密码、验证码和完善资料页填的资料
 */
public class RegisterBean {
	/** 手机号 */
	public String username;
	/** 明文密码 */
	public String password;
	public String verifyCode;
	public String nickName;
	public String birthday;
	/** 城市id */
	public int address;
	public double latitude;
	public double longitude;
	/** 1男 2女 */
	public int gender;
	public String college;
	public String[] interest;
	/** 头像图片id */
	public long icon;
	/** 接收注册结果的Handler */
	public Handler handler;
}
