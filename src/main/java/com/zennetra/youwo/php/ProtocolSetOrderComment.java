package com.zennetra.youwo.php;

public class ProtocolSetOrderComment {
	public static void Send(Void probe) {
	}
}
