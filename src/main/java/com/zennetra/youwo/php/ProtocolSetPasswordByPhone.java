package com.zennetra.youwo.php;

public class ProtocolSetPasswordByPhone {
	public static void Send(Void probe) {
	}
}
