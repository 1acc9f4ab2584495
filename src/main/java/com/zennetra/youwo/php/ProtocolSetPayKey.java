package com.zennetra.youwo.php;

public class ProtocolSetPayKey {
	public static void Send(Void probe) {
	}
}
