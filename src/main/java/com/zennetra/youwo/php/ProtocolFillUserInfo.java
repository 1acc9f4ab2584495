package com.zennetra.youwo.php;

public class ProtocolFillUserInfo {
	public static void Send(Void probe) {
	}
}
