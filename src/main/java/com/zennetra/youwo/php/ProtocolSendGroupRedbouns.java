package com.zennetra.youwo.php;

public class ProtocolSendGroupRedbouns {
	public static void Send(Void probe) {
	}
}
