/*
 * Sends GetNearbyPeople with latitude and longitude as doubles, the same parameters GetNearbyGroup
 * uses, and names NearbyPeople as the reply type.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.NearbyPeople;

/**
 * @comment 我附近的人(由近到远，不含自己)，latitude/longitude为我的位置。onSuccess得到NearbyPeople
 */
public class ProtocolGetNearbyPeople {
	public static void Send(double latitude, double longitude, PhpHttpBuild.PHPCallBack callBack) {
		new PhpHttpBuild("GetNearbyPeople")
				.add("latitude", latitude)
				.add("longitude", longitude)
				.send(NearbyPeople.class, callBack);
	}
}
