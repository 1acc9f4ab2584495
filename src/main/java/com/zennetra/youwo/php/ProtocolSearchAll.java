package com.zennetra.youwo.php;

public class ProtocolSearchAll {
	public static void Send(Void probe) {
	}
}
