package com.zennetra.youwo.php;

public class ProtocolGetCanList {
	public static void Send(Void probe) {
	}
}
