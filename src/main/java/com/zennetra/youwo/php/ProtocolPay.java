package com.zennetra.youwo.php;

public class ProtocolPay {
	public static void Send(Void probe) {
	}
}
