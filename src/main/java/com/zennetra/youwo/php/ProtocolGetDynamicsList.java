package com.zennetra.youwo.php;

public class ProtocolGetDynamicsList {
	public static void Send(Void probe) {
	}
}
