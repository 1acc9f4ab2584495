package com.zennetra.youwo.php.bean;

/**
 * @comment 一次崩溃的记录，由ErrorsManager存入数据库并上报(ProtocolSendError)
 */
public class ErrorParam {
	/** 数据库主键 */
	public int id;
	/** 崩溃时间(毫秒) */
	public long time;
	/** 应用版本 */
	public String version;
	/** 异常堆栈 */
	public String content;
}
