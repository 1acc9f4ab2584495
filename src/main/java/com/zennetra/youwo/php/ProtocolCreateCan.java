package com.zennetra.youwo.php;

public class ProtocolCreateCan {
	public static void Send(Void probe) {
	}
}
