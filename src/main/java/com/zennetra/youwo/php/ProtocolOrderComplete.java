package com.zennetra.youwo.php;

public class ProtocolOrderComplete {
	public static void Send(Void probe) {
	}
}
