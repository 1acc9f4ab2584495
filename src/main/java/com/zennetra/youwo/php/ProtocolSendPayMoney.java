package com.zennetra.youwo.php;

public class ProtocolSendPayMoney {
	public static void Send(Void probe) {
	}
}
