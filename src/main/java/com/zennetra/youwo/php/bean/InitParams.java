/*
 * Holds the parameters from GetInitParams as one row keyed by id. The numeric minimums and the
 * withdrawal limit, which is a string, come first.
 */
package com.zennetra.youwo.php.bean;

/**
 * @comment 服务器下发的参数(ProtocolGetInitParams)，PhpParamsManager存入数据库
 */
public class InitParams {
	/** 数据库主键 */
	public int id;
	/** 悬赏钻石的最低数量 */
	public int leastDiamond;
	/** 悬赏现金的最低金额(元) */
	public int leastRMB;
	/** 每单推送费用(钻石) */
	public int promotions;
	/** 提现的门槛(元) */
	public String withdrawCashLimit;
	/**
	 * The remaining fields are strings, grouped by name into page links and into share title,
	 * content, link and image sets for bonus, can and order.
	 */
	public String myWalletUrl;
	public String questionUrl;
	public String mallUrl;
	public String giftListUrl;
	public String groupLuckMoneyUrl;
	public String personLuckMoneyUrl;
	public String transferUrl;
	public String bonusShareTitle;
	public String bonusShareContent;
	public String bonusShareUrl;
	public String bonusShareImg;
	public String canShareTitle;
	public String canShareContent;
	public String canShareUrl;
	public String orderShareTitle;
	public String orderShareContent;
	public String orderShareUrl;
}
