package com.zennetra.youwo.php.bean;

/**
 * @comment 个人主页上的求助、我能和动态(ProtocolGetCurtCanAndOrder)
 */
public class ShortCanOrder {
	/** 求助总数 */
	public int orderNum;
	/** 最近的求助 */
	public OrderInfo[] orderShort;
	/** 我能总数 */
	public int canNum;
	/** 最近的我能 */
	public CanInfo[] canShort;
	/** 动态总数 */
	public int dynamicsNum;
	/** 最近的动态 */
	public DynamicsInfo[] dynamicsShort;
}
