/*
 * Holds one shared instance, created on the first init call; the class has no state or behavior.
 */
package com.zennetra.youwo.manager;

/**
 * @comment 用户地址信息的管理。只有DBManager.init创建它，其他地方还没有使用
 */
public class UserAddressInfoManager {
	public static UserAddressInfoManager instance = null;

	public static void init() {
		if (instance == null) {
			instance = new UserAddressInfoManager();
		}
	}
}
