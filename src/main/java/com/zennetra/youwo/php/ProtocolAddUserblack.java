package com.zennetra.youwo.php;

public class ProtocolAddUserblack {
	public static void Send(Void probe) {
	}
}
