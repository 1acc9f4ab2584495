package com.zennetra.youwo.php;

public class ProtocolExtractMoney {
	public static void Send(Void probe) {
	}
}
