package com.zennetra.youwo.php;

public class ProtocolShutDownOrder {
	public static void Send(Void probe) {
	}
}
