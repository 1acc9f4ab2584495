package com.zennetra.youwo.php;

public class ProtocolSignDownOrder {
	public static void Send(Void probe) {
	}
}
