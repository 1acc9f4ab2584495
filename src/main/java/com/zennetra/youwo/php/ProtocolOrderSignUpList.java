package com.zennetra.youwo.php;

public class ProtocolOrderSignUpList {
	public static void Send(Void probe) {
	}
}
