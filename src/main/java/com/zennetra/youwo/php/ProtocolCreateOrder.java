package com.zennetra.youwo.php;

public class ProtocolCreateOrder {
	public static void Send(Void probe) {
	}
}
