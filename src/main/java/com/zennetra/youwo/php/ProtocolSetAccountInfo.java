package com.zennetra.youwo.php;

public class ProtocolSetAccountInfo {
	public static void Send(Void probe) {
	}
}
