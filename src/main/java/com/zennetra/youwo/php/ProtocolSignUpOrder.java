package com.zennetra.youwo.php;

public class ProtocolSignUpOrder {
	public static void Send(Void probe) {
	}
}
