package com.zennetra.youwo.php.bean;

/**
 * @comment 只带服务器提示的结果(商城兑换)
 */
public class BasePhpBean {
	/** 服务器的提示 */
	public String msg;
}
