package com.zennetra.youwo.php;

public class ProtocolDeleteOrderComment {
	public static void Send(Void probe) {
	}
}
