package com.zennetra.youwo.php;

public class ProtocolGetAuthInfo {
	public static void Send(Void probe) {
	}
}
