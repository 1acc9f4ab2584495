package com.zennetra.youwo.php;

public class ProtocolGetDynamicssById {
	public static void Send(Void probe) {
	}
}
