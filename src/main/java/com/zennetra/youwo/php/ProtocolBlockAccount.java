package com.zennetra.youwo.php;

public class ProtocolBlockAccount {
	public static void Send(Void probe) {
	}
}
