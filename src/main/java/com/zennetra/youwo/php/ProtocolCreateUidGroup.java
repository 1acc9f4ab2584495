package com.zennetra.youwo.php;

public class ProtocolCreateUidGroup {
	public static void Send(Void probe) {
	}
}
