package com.zennetra.youwo.php;

public class ProtocolGetOwnedAchievementInfos {
	public static void Send(Void probe) {
	}
}
