/*
 * Sends GetNearbyGroup with latitude and then longitude as doubles; swapping them would query
 * another place. The reply type is NearbyGroups.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.NearbyGroups;

/**
 * @comment 我附近的群(由近到远)，latitude/longitude为我的位置。onSuccess得到NearbyGroups
 */
public class ProtocolGetNearbyGroup {
	public static void Send(double latitude, double longitude, PhpHttpBuild.PHPCallBack callBack) {
		new PhpHttpBuild("GetNearbyGroup")
				.add("latitude", latitude)
				.add("longitude", longitude)
				.send(NearbyGroups.class, callBack);
	}
}
