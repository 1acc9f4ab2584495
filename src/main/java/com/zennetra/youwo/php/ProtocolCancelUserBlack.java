package com.zennetra.youwo.php;

public class ProtocolCancelUserBlack {
	public static void Send(Void probe) {
	}
}
