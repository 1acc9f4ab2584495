package com.zennetra.youwo.command.bean;

import android.os.Handler;

/**
 * @comment 登录命令的参数。handel为null时(启动时的自动登录)不发送结果
 */
public class LoginBean {
	/** 账号(手机号) */
	public String username;
	/** 明文密码 */
	public String password;
	/** 接收登录结果的Handler */
	public Handler handel;
}
