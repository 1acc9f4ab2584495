package com.zennetra.youwo.php.bean;

/**
 * @comment 红包、转账的结果
 */
public class RedBounsId {
	/** 1成功，0、-1、-2失败(msg为原因) */
	public int code;
	/** 服务器的提示 */
	public String msg;
	/** 红包/转账id */
	public long redBounsId;
}
