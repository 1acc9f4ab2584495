package com.zennetra.youwo.php.bean;

/**
 * @comment 登录、注册的结果
 */
public class Login {
	/** 会话，之后的请求都带上(PhpHttpBuild.token) */
	public String token;
	/** 我的信息 */
	public UserInfo userInfo;
}
