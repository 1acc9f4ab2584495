package com.zennetra.youwo.php;

public class ProtocolDeleteCan {
	public static void Send(Void probe) {
	}
}
