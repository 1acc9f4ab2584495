package com.zennetra.youwo.php;

public class ProtocolGetUidGroup {
	public static void Send(Void probe) {
	}
}
