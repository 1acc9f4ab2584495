package com.zennetra.youwo.php.bean;

import java.io.Serializable;

/**
 * @comment 一个报名者(求助单的报名、我能的预约)。随CanInfo放进Intent，所以可序列化
 */
public class OrderApplyInfo implements Serializable {
	/** 报名者 */
	public int uid;
	/** 报名时间 */
	public String time;
	/** 报名时的纬度 */
	public String latitude;
	/** 报名时的经度 */
	public String longitude;
}
