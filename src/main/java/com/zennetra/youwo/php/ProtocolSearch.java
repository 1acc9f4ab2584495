package com.zennetra.youwo.php;

public class ProtocolSearch {
	public static void Send(Void probe) {
	}
}
