package com.zennetra.youwo.php;

public class ProtocolGetMySendOrder {
	public static void Send(Void probe) {
	}
}
