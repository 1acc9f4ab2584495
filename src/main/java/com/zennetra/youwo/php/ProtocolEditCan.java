package com.zennetra.youwo.php;

public class ProtocolEditCan {
	public static void Send(Void probe) {
	}
}
