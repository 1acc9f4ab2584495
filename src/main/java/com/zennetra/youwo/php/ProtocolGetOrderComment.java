package com.zennetra.youwo.php;

public class ProtocolGetOrderComment {
	public static void Send(Void probe) {
	}
}
