package com.zennetra.youwo.php;

public class ProtocolGetDynamicsBatch {
	public static void Send(Void probe) {
	}
}
