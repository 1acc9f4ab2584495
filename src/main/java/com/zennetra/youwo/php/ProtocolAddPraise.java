package com.zennetra.youwo.php;

public class ProtocolAddPraise {
	public static void Send(Void probe) {
	}
}
