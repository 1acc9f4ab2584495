package com.zennetra.youwo.php;

public class ProtocolSendPersonalRedbouns {
	public static void Send(Void probe) {
	}
}
