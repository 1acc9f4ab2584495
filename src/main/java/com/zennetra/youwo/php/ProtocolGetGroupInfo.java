package com.zennetra.youwo.php;

public class ProtocolGetGroupInfo {
	public static void Send(Void probe) {
	}
}
