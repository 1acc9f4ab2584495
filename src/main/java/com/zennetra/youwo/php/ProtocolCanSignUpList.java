package com.zennetra.youwo.php;

public class ProtocolCanSignUpList {
	public static void Send(Void probe) {
	}
}
