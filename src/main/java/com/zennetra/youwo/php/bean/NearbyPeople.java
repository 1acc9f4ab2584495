package com.zennetra.youwo.php.bean;

import com.zennetra.youwo.bean.NewVisitorBean;

/**
 * @comment 附近的人(ProtocolGetNearbyPeople)
 */
public class NearbyPeople {
	/** 每人的uid、距离(米)和最后登录时间 */
	public NewVisitorBean[] users;
}
