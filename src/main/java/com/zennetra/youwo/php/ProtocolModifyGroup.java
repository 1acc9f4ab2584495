package com.zennetra.youwo.php;

public class ProtocolModifyGroup {
	public static void Send(Void probe) {
	}
}
