/*
 * CMDManager fills one of these per received command message, using 0 or empty text for missing
 * attributes, then saves it.
 */
package com.zennetra.youwo.manager;

/**
 * @comment 收到的命令消息（本地保存）。任务奖励的弹窗显示其中的money、title、desc和target
 */
public class CMDBean {

	public long id;
	/** 命令 */
	public String action;
	/** 发送者uid */
	public int fromUid;
	/** 收到的时间（毫秒） */
	public long time;
	/** 奖励数量 */
	public int money;
	public String title;
	public String desc;
	public String target;
}
