package com.zennetra.youwo.php;

public class ProtocolSignUpCan {
	public static void Send(Void probe) {
	}
}
