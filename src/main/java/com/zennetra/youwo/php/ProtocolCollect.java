package com.zennetra.youwo.php;

public class ProtocolCollect {
	public static void Send(Void probe) {
	}
}
