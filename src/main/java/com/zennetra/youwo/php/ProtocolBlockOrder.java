package com.zennetra.youwo.php;

public class ProtocolBlockOrder {
	public static void Send(Void probe) {
	}
}
