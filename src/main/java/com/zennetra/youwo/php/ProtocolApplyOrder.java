package com.zennetra.youwo.php;

public class ProtocolApplyOrder {
	public static void Send(Void probe) {
	}
}
