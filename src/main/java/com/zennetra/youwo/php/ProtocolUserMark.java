package com.zennetra.youwo.php;

public class ProtocolUserMark {
	public static void Send(Void probe) {
	}
}
