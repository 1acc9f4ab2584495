package com.zennetra.youwo.php;

public class ProtocolGetCurtCanAndOrder {
	public static void Send(Void probe) {
	}
}
