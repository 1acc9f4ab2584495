package com.zennetra.youwo.php.bean;

/**
 * @comment 报名/预约列表的一页(ProtocolOrderSignUpList、ProtocolCanSignUpList)
 */
public class OrderApplyInfos {
	/** 报名总数 */
	public int signUpNum;
	/** 这一页的报名者(每页10个) */
	public OrderApplyInfo[] orderApplyInfos;
}
