package com.zennetra.youwo.php;

public class ProtocolOrderPraise {
	public static void Send(Void probe) {
	}
}
