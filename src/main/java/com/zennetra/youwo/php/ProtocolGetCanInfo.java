package com.zennetra.youwo.php;

public class ProtocolGetCanInfo {
	public static void Send(Void probe) {
	}
}
