package com.zennetra.youwo.php;

public class ProtocolSendGift {
	public static void Send(Void probe) {
	}
}
