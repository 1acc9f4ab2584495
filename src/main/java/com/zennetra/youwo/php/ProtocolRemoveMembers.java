package com.zennetra.youwo.php;

public class ProtocolRemoveMembers {
	public static void Send(Void probe) {
	}
}
