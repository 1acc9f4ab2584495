package com.zennetra.youwo.php;

public class ProtocolDeleteGroup {
	public static void Send(Void probe) {
	}
}
