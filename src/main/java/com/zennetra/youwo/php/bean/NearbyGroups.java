/*
 * Wraps the GroupInfo array that the GetNearbyGroup request returns.
 */
package com.zennetra.youwo.php.bean;

/**
 * @comment 附近的群(ProtocolGetNearbyGroup)
 */
public class NearbyGroups {
	public GroupInfo[] groups;
}
